package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The package list, its selection, and the release of the checked packages. */
@RunWith(RobolectricTestRunner.class)
public class DeliverTest extends AppTest {

    @Before
    public void logIn() {
        login("single01", "pass02", false);
    }

    private static Intent list(String pstate, String iptype, String hid, String date) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Myfare_mail_deliver.class);
        i.putExtra("pstate", pstate);
        i.putExtra("iptype", iptype);
        i.putExtra("ihid", hid);
        i.putExtra("date", date);
        i.putExtra("title", "未領件");
        return i;
    }

    private static RecyclerView loaded(Activity a, int rows) {
        RecyclerView recycle = a.findViewById(R.id.recycle);
        waitFor(() -> recycle.getAdapter() != null && recycle.getAdapter().getItemCount() == rows && recycle.getChildCount() > 0);
        return recycle;
    }

    private static View row(RecyclerView recycle, int position) {
        recycle.scrollToPosition(position);
        waitFor(() -> recycle.findViewHolderForAdapterPosition(position) != null);
        return recycle.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void selectAllAndSendOpensTheRelease() {
        Activity a = Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup().get();
        RecyclerView recycle = loaded(a, 9);

        a.findViewById(R.id.send).performClick();
        waitForMessage("您尚未選取任何郵件!");

        // select-all takes every row but the private one
        recycle.getChildAt(0).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 8);
        a.findViewById(R.id.send).performClick();
        Intent release = next(a);
        assertEquals(Myfare_mail_deliver_detail.class.getName(), release.getComponent().getClassName());
        assertEquals(7, ((ArrayList<?>) release.getSerializableExtra("send_data")).size());
        assertEquals("101", release.getStringExtra("comid"));
    }

    @Test
    public void aPrivateRowIsGroupedWithItsReceiverOnly() {
        Activity a = Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup().get();
        RecyclerView recycle = loaded(a, 9);
        View priv = row(recycle, 3);
        assertEquals("P1003", ((TextView) priv.findViewById(R.id.extcode)).getText().toString());
        assertEquals("本人親領", ((TextView) priv.findViewById(R.id.note)).getText().toString());
        priv.performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 4);
        a.findViewById(R.id.send).performClick();
        ArrayList<?> sent = (ArrayList<?>) next(a).getSerializableExtra("send_data");
        assertEquals(1, sent.size());
        assertEquals("P1003", ((HashMap<?, ?>) sent.get(0)).get("extcode"));
    }

    private static String sentExtcode(Activity a) {
        a.findViewById(R.id.send).performClick();
        ArrayList<?> sent = (ArrayList<?>) next(a).getSerializableExtra("send_data");
        assertEquals(1, sent.size());
        return (String) ((HashMap<?, ?>) sent.get(0)).get("extcode");
    }

    private static String extcode(RecyclerView recycle, int position) {
        return ((TextView) row(recycle, position).findViewById(R.id.extcode)).getText().toString();
    }

    @Test
    public void searchFiltersByReceiverAndPhotoOpens() {
        Activity a = Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup().get();
        RecyclerView recycle = loaded(a, 9);
        // after select-all, the results come under the header, unchecked, and the tapped one is sent
        recycle.getChildAt(0).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 8);
        ((EditText) a.findViewById(R.id.search)).setText("B1-5F");
        a.findViewById(org.angmarch.views.R.id.search_button).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 4);
        String first = extcode(recycle, 1);
        row(recycle, 1).performClick();
        assertEquals(first, sentExtcode(a));

        ((EditText) a.findViewById(R.id.search)).setText("P1002");
        a.findViewById(org.angmarch.views.R.id.search_button).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 2);
        assertEquals("已3天", ((TextView) row(recycle, 1).findViewById(R.id.overdue)).getText().toString());
        row(recycle, 1).findViewById(R.id.textPic).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertTrue(photo.findViewById(R.id.imageView) instanceof PhotoView);
    }

    @Test
    public void aResumedListStartsWithNothingChecked() {
        ActivityController<Myfare_mail_deliver> c = Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup();
        Activity a = c.get();
        RecyclerView recycle = loaded(a, 9);
        row(recycle, 3).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 4);
        c.pause().resume();
        loaded(a, 9);
        String tapped = extcode(recycle, 5);
        row(recycle, 5).performClick();
        assertEquals(tapped, sentExtcode(a));
    }

    @Test
    public void failedLoadsCloseTheProgressDialog() throws Exception {
        fetch(BASE + "/stub/down");
        Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup();
        waitForMessage("無法連線，請稍後在試。");
        assertFalse(progressShowing());

        // the server refuses a request without a community
        fetch(BASE + "/stub/reset");
        RuntimeEnvironment.getApplication().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE).edit().putString("comid", "").commit();
        Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "all", null, null)).setup();
        waitFor(() -> !progressShowing());
    }

    @Test
    public void historyRowsOpenTheReceivedDetail() {
        // with no household every received package shows
        loaded(Robolectric.buildActivity(Myfare_mail_deliver.class, list("1", "all", null, null)).setup().get(), 4);

        Activity a = Robolectric.buildActivity(Myfare_mail_deliver.class, list("1", "total", "A1-2F", "2026-11-20")).setup().get();
        RecyclerView recycle = loaded(a, 2);
        assertEquals(View.GONE, recycle.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
        recycle.getChildAt(0).performClick();
        Intent detail = next(a);
        assertEquals(Myfare_mail_received_detail.class.getName(), detail.getComponent().getClassName());
        assertEquals("P2001", detail.getStringExtra("extcode"));
        assertEquals("A1-2F", detail.getStringExtra("hid"));
    }

    @Test
    public void releaseMarksThePackagesReceivedAndTheListReloads() throws Exception {
        Activity a = Robolectric.buildActivity(Myfare_mail_deliver.class, list("0", "total", "A1-2F", null)).setup().get();
        RecyclerView recycle = loaded(a, 4);
        recycle.getChildAt(0).performClick();
        waitFor(() -> recycle.getAdapter().getItemCount() == 3);
        a.findViewById(R.id.send).performClick();
        Intent send = next(a);

        Activity detail = Robolectric.buildActivity(Myfare_mail_deliver_detail.class, send).setup().get();
        assertEquals(2, ((android.widget.ListView) detail.findViewById(R.id.deliver_list)).getAdapter().getCount());
        detail.findViewById(R.id.deliver_confirm).performClick();
        waitFor(detail::isFinishing);

        JSONArray pending = post("/icmc/index.php/api/mail-reg/get-package-data",
                "{\"comid\":\"101\",\"data\":\"{\\\"pstate\\\":\\\"0\\\",\\\"hid\\\":\\\"A1-2F\\\"}\"}").getJSONArray("msg");
        assertEquals(1, pending.length());
        assertEquals("P1003", pending.getJSONObject(0).getString("extcode"));

        shadowOf(a).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Myfare_mail_deliver.class.getName(), next(a).getComponent().getClassName());
    }
}
