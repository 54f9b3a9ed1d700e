package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sqlite.resident;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Test
    public void emptyAccountAsksForOne() {
        Activity a = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        a.findViewById(R.id.send).performClick();
        assertEquals("請輸入帳號!", latestMessage());
    }

    @Test
    public void loginFailures() {
        Activity a = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.account)).setText("manager01");
        ((android.widget.EditText) a.findViewById(R.id.password)).setText("wrong");
        a.findViewById(R.id.send).performClick();
        waitForMessage("帳號或密碼錯誤，請檢查帳密!");
        assertFalse(MyfareApp.ok);
        assertNull(next(a));

        Activity b = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        ((android.widget.EditText) b.findViewById(R.id.account)).setText("nocom01");
        ((android.widget.EditText) b.findViewById(R.id.password)).setText("pass03");
        b.findViewById(R.id.send).performClick();
        waitForMessage("無可使用社區!");
        assertNull(next(b));
    }

    @Test
    public void oneCommunityOpensHomeWithItsData() {
        Intent home = login("single01", "pass02", true);
        assertEquals(MyfareActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        assertEquals("101", prefs.getString("comid", ""));
        assertEquals("幸福社區李主任 您好!", prefs.getString("show_title", ""));
        assertEquals("2", prefs.getString("uident", ""));
        resident db = resident.getDatabase(RuntimeEnvironment.getApplication());
        waitFor(() -> bg(() -> db.softWaresDao().getSelect("101", "single01").size() == 3
                && db.personalImageDao().getData("single01", "101").size() == 1));
        assertEquals("Bearer ", MyfareApp.access_token.substring(0, 7));
    }

    @Test
    public void loginKeepsEachCommunitysOwnImagesAfterTheServers() {
        resident db = resident.getDatabase(RuntimeEnvironment.getApplication());
        storeOwnImages(db);
        login("manager01", "pass01", false);
        waitForMergedImages(db);
    }

    @Test
    public void severalCommunitiesLetTheUserChoose() {
        Intent choose = login("manager01", "pass01", false);
        assertEquals(changeCommunity.class.getName(), choose.getComponent().getClassName());
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("1", ctx.getSharedPreferences("快樂社區102", Context.MODE_PRIVATE).getString("uident", ""));

        Activity a = Robolectric.buildActivity(changeCommunity.class, choose).setup().get();
        ListView list = a.findViewById(R.id.community_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        SharedPreferences prefs = ctx.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        assertEquals("102", prefs.getString("comid", ""));
        assertEquals("快樂社區王經理 您好!", prefs.getString("show_title", ""));
        assertEquals("101", ctx.getSharedPreferences("幸福社區101", Context.MODE_PRIVATE).getString("comid", ""));
        assertEquals(MyfareActivity.class.getName(), next(a).getComponent().getClassName());
    }
}
