package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.FnToolString;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Test
    public void homeCountsNewMessagesPerCommunity() {
        login("manager01", "pass01", false);
        Activity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        TextView unread = home.findViewById(R.id.unread);
        waitFor(() -> "未讀訊息：5".equals(unread.getText().toString()));
        assertEquals("幸福社區王經理 您好!", ((TextView) home.findViewById(R.id.show_title)).getText().toString());

        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences current = ctx.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        assertEquals("1", current.getString("xno1", ""));
        assertEquals("1", current.getString("xno3", ""));
        assertEquals("1", current.getString("xno41", ""));
        assertEquals("=委員交辦：中庭植栽修剪", current.getString("str41", ""));
        assertEquals("m4", current.getString("theID", ""));
        SharedPreferences other = ctx.getSharedPreferences("快樂社區102", Context.MODE_PRIVATE);
        assertEquals("1", other.getString("xno42", ""));
        assertEquals("", other.getString("str41", ""));
        assertEquals("0", other.getString("xno3", ""));
        assertEquals(6, FnToolString.FnTotalOperationUnread(ctx));
        // the home copies the current community into its own file
        assertEquals("1", ctx.getSharedPreferences("幸福社區101", Context.MODE_PRIVATE).getString("xno3", ""));
    }

    @Test
    public void rejectedTokenShowsLoginFailed() {
        login("single01", "pass02", false);
        MyfareApp.access_token = "Bearer expired";
        Activity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        waitForMessage("登入失敗，請到帳號管理設定帳密!");
        assertEquals("未讀訊息：0", ((TextView) home.findViewById(R.id.unread)).getText().toString());
    }

    @Test
    public void homeOpensTheMailMenu() {
        login("single01", "pass02", false);
        Activity home = Robolectric.buildActivity(MyfareActivity.class).setup().get();
        home.findViewById(R.id.mail).performClick();
        Intent mail = next(home);
        assertEquals(Myfare_mail.class.getName(), mail.getComponent().getClassName());
    }
}
