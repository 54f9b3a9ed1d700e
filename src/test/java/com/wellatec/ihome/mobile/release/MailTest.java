package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The mail menu and the two per-household lists. */
@RunWith(RobolectricTestRunner.class)
public class MailTest extends AppTest {

    @Before
    public void logIn() {
        login("single01", "pass02", false);
    }

    @Test
    public void mailMenuOpensBothListsWhichReturnOnBack() {
        Activity menu = Robolectric.buildActivity(Myfare_mail.class).setup().get();
        menu.findViewById(R.id.mail_not_receive).performClick();
        assertEquals(Myfare_mail_deliver_cat.class.getName(), next(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());

        Activity menu2 = Robolectric.buildActivity(Myfare_mail.class).setup().get();
        menu2.findViewById(R.id.mail_already_receive).performClick();
        assertEquals(Myfare_mail_deliver_cat_receive.class.getName(), next(menu2).getComponent().getClassName());

        Activity cat = Robolectric.buildActivity(Myfare_mail_deliver_cat.class).setup().get();
        cat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Myfare_mail.class.getName(), next(cat).getComponent().getClassName());
        assertTrue(cat.isFinishing());
    }

    @Test
    public void pendingCountsPerHouseholdOpenThePackageList() {
        Activity cat = Robolectric.buildActivity(Myfare_mail_deliver_cat.class).setup().get();
        RecyclerView recycle = cat.findViewById(R.id.recycle);
        waitFor(() -> recycle.getChildCount() == 3);
        View row = recycle.getChildAt(0);
        assertEquals("A1-2F", ((TextView) row.findViewById(R.id.main_mail_deliver_cat_list_textView1)).getText().toString());
        assertEquals("1", ((Button) row.findViewById(R.id.main_mail_deliver_cat_list_textView3)).getText().toString());
        assertEquals("", ((Button) row.findViewById(R.id.main_mail_deliver_cat_list_textView4)).getText().toString());
        // the cold-stored package turns its count blue
        assertEquals(Color.BLUE, ((Button) row.findViewById(R.id.main_mail_deliver_cat_list_textView6)).getCurrentTextColor());
        assertEquals("3", ((Button) row.findViewById(R.id.main_mail_deliver_cat_list_textView10)).getText().toString());

        row.findViewById(R.id.main_mail_deliver_cat_list_textView10).performClick();
        Intent list = next(cat);
        assertEquals(Myfare_mail_deliver.class.getName(), list.getComponent().getClassName());
        assertEquals("A1-2F", list.getStringExtra("ihid"));
        assertEquals("total", list.getStringExtra("iptype"));
        assertEquals("0", list.getStringExtra("pstate"));

        cat.findViewById(R.id.main_mail_deliver_catbt1).performClick();
        assertEquals("all", next(cat).getStringExtra("iptype"));
    }

    @Test
    public void householdFilterAndSearch() {
        Activity cat = Robolectric.buildActivity(Myfare_mail_deliver_cat.class).setup().get();
        RecyclerView recycle = cat.findViewById(R.id.recycle);
        waitFor(() -> recycle.getChildCount() == 3);
        ((EditText) cat.findViewById(R.id.editSearch)).setText("b1");
        assertEquals(1, recycle.getAdapter().getItemCount());
        ((EditText) cat.findViewById(R.id.editSearch)).setText("");
        assertEquals(3, recycle.getAdapter().getItemCount());

        cat.findViewById(R.id.search).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.hid)).setText("z9");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage("搜尋不到相關資料，請檢查搜尋內容");
    }

    private static CalendarDatePickerDialogFragment picker(Myfare_mail_deliver_cat_receive a, int id, String tag) {
        a.findViewById(id).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (CalendarDatePickerDialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void receivedCountsByDateWithCheckedRange() {
        Myfare_mail_deliver_cat_receive a = Robolectric.buildActivity(Myfare_mail_deliver_cat_receive.class).setup().get();
        TextView start = a.findViewById(R.id.textStartRange), end = a.findViewById(R.id.textEndRange);
        waitFor(() -> !end.getText().toString().isEmpty());

        a.onDateSet(picker(a, R.id.textStartRange, "time_start"), 2026, 10, 1);
        a.onDateSet(picker(a, R.id.textEndRange, "time_end"), 2026, 11, 10);
        assertEquals("2026-11-01", start.getText().toString());
        assertEquals("2026-12-10", end.getText().toString());
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() == 3 && recycle.getChildCount() == 3);
        assertEquals("2026-11-20", ((TextView) recycle.getChildAt(0).findViewById(R.id.textDate)).getText().toString());
        assertEquals(View.GONE, recycle.getChildAt(2).findViewById(R.id.textDate).getVisibility());

        // a start after the end is refused and the range stays
        a.onDateSet(picker(a, R.id.textStartRange, "time_start"), 2026, 11, 31);
        waitForMessage("開始時間不得大於結束時間");
        assertEquals("2026-11-01", start.getText().toString());

        recycle.getChildAt(0).findViewById(R.id.main_mail_deliver_cat_list_textView11).performClick();
        Intent list = next(a);
        assertEquals("1", list.getStringExtra("pstate"));
        assertEquals("101", list.getStringExtra("iptype"));
        assertEquals("2026-11-20", list.getStringExtra("date"));
    }
}
