package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A committee thread and a resident thread, with replies, deletes and transfer. */
@RunWith(RobolectricTestRunner.class)
public class AgendumTest extends AppTest {

    @Before
    public void logIn() {
        login("manager01", "pass01", false);
    }

    private static JSONArray rows(String php, String thread) throws Exception {
        return new org.json.JSONObject(fetch(BASE + "/mobile_and/" + php + "?comid=101&iintid=manager01&threadid=" + thread)).getJSONArray("data");
    }

    private static Intent thread(Class<?> screen, String id, String transed, String title) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        i.putExtra("threadid", id);
        i.putExtra("transed", transed);
        i.putExtra("title", title);
        return i;
    }

    private static View row(RecyclerView recycle, int position) {
        recycle.scrollToPosition(position);
        waitFor(() -> recycle.findViewHolderForAdapterPosition(position) != null);
        return recycle.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Sends text from the popup that a screen started, and hands its result back. */
    private static Intent reply(Activity from, String text) {
        Intent popup = next(from);
        Class<? extends Activity> screen = popup.getComponent().getClassName().endsWith("first_user")
                ? Myfare_comm_agendum_popup_first_user.class : Myfare_comm_agendum_popup.class;
        Activity p = Robolectric.buildActivity(screen, popup).setup().get();
        ((EditText) p.findViewById(R.id.reply_content)).setText(text);
        p.findViewById(R.id.reply_send).performClick();
        waitFor(p::isFinishing);
        assertEquals(10, shadowOf(p).getResultCode());
        shadowOf(from).receiveResult(popup, 10, null);
        return popup;
    }

    @Test
    public void committeeThreadShowsHeaderThenRepliesAndTakesAReply() throws Exception {
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail.class, thread(Myfare_comm_agendum_detail.class, "T100", "0", "委員交辦")).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        // three rows not deleted, the header twice
        waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() == 4);
        assertEquals("中庭植栽修剪", text(row(recycle, 0), R.id.main_title));
        assertEquals("已聯絡園藝廠商", text(row(recycle, 2), R.id.descript));
        assertEquals("預計下週施工", text(row(recycle, 3), R.id.descript));

        a.findViewById(R.id.reply).performClick();
        Intent popup = reply(a, "謝謝委員");
        assertEquals("k100", popup.getStringExtra("accesskey"));
        waitFor(() -> recycle.getAdapter().getItemCount() == 5);
        assertEquals("謝謝委員", text(row(recycle, 4), R.id.descript));
        assertEquals("謝謝委員", rows("u_comm_detail_admin.php", "T100").getJSONObject(4).getString("fcontent"));
    }

    @Test
    public void ownEntryIsDeletedAfterConfirming() throws Exception {
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail.class, thread(Myfare_comm_agendum_detail.class, "T100", "0", "委員交辦")).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() == 4);
        // someone else's reply asks nothing
        row(recycle, 2).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        row(recycle, 3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> {
            try {
                return rows("u_comm_detail_admin.php", "T100").getJSONObject(2).getString("deleted").equals("1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        waitFor(a::isFinishing);
        assertEquals(Myfare_comm_agendum_detail.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void recycledRepliesShowOnlyTheirOwnPhoto() {
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail.class, thread(Myfare_comm_agendum_detail.class, "T102", "0", "委員交辦")).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() == 12);
        // replies with a photo and without alternate; scrolling down and back reuses their rows
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 2; i < 12; i++) {
                int position = pass == 0 ? i : 13 - i;
                assertEquals("row " + position, position % 2 == 0 ? View.VISIBLE : View.GONE,
                        row(recycle, position).findViewById(R.id.main_image).getVisibility());
            }
        }
    }

    @Test
    public void emptyOrFailedThreadsLeaveTheScreensUsable() throws Exception {
        // no rows: the reply button asks for nothing
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail.class, thread(Myfare_comm_agendum_detail.class, "T999", "0", "委員交辦")).setup().get();
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> recycle.getAdapter() != null);
        a.findViewById(R.id.reply).performClick();
        assertNull(next(a));

        // the server out of service: the resident thread says so and is not blocked
        fetch(BASE + "/stub/down");
        Robolectric.buildActivity(Myfare_comm_agendum_detail_user.class, thread(Myfare_comm_agendum_detail_user.class, "T200", "0", "住戶反應")).setup();
        waitForMessage("無法連線，請稍後在試。");
        assertFalse(progressShowing());
    }

    @Test
    public void residentThreadIsTransferredByAManager() throws Exception {
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail_user.class, thread(Myfare_comm_agendum_detail_user.class, "T200", "0", "住戶反應")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        Button transfer = a.findViewById(R.id.main_agendum_bt);
        assertEquals(View.VISIBLE, transfer.getVisibility());
        transfer.performClick();
        waitForMessage("轉拋完成");
        assertEquals("1", rows("u_comm_detail_user.php", "T200").getJSONObject(0).getString("transed"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(3, shadowOf(a).getResultCode());

        Activity done = Robolectric.buildActivity(Myfare_comm_agendum_detail_user.class, thread(Myfare_comm_agendum_detail_user.class, "T201", "1", "住戶反應")).setup().get();
        assertEquals(View.GONE, done.findViewById(R.id.main_agendum_bt).getVisibility());
    }

    @Test
    public void transferIsOnlyForManagers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("uident", "2").commit();
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail_user.class, thread(Myfare_comm_agendum_detail_user.class, "T200", "0", "住戶反應")).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.main_agendum_bt).getVisibility());
    }

    private static View listRow(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return v;
    }

    @Test
    public void residentThreadTakesAFirstReplyAndDeletesOwnEntry() throws Exception {
        Activity a = Robolectric.buildActivity(Myfare_comm_agendum_detail_user.class, thread(Myfare_comm_agendum_detail_user.class, "T200", "0", "住戶反應")).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("電梯異音", text(listRow(list, 0), R.id.main_comm_agendum_list_detail_textView3));
        list.performItemClick(listRow(list, 0), 0, 0);
        assertEquals("Dialogue Clicked!", latestMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        listRow(list, 0).findViewById(R.id.main_comm_agendum_detail_list_btn1).performClick();
        Intent popup = reply(a, "已通知廠商");
        assertEquals(Myfare_comm_agendum_popup_first_user.class.getName(), popup.getComponent().getClassName());
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(" [ 回覆 ] ", text(listRow(list, 1), R.id.main_comm_agendum_list_detail_textView3));

        // only the manager's own reply can be deleted
        assertFalse(listRow(list, 0).findViewById(R.id.main_comm_agendum_detail_list_btn2).isEnabled());
        listRow(list, 1).findViewById(R.id.main_comm_agendum_detail_list_btn2).performClick();
        waitFor(() -> {
            try {
                return rows("u_comm_detail_user.php", "T200").getJSONObject(1).getString("deleted").equals("1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
