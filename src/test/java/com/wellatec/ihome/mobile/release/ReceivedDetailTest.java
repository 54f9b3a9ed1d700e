package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatec.ihome.mobile.release.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A received package's detail. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedDetailTest extends AppTest {

    @Before
    public void logIn() {
        login("single01", "pass02", false);
    }

    private static Activity open(String extcode, String hid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Myfare_mail_received_detail.class);
        i.putExtra("extcode", extcode);
        i.putExtra("hid", hid);
        i.putExtra("comid", "101");
        Activity a = Robolectric.buildActivity(Myfare_mail_received_detail.class, i).setup().get();
        TextView extcodeView = a.findViewById(R.id.text_extcode);
        waitFor(() -> extcode.equals(extcodeView.getText().toString()));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cashShowsItsCurrencyAndTheDrawnSignature() {
        Activity a = open("P2002", "A1-2F");
        assertEquals("現金", text(a, R.id.text_ptype));
        assertEquals("外->住戶", text(a, R.id.text_intcode));
        assertEquals("內容：美元$100\n旅費", text(a, R.id.text_already_sign_note));
        assertEquals("簽收方式：收件人領件簽收", text(a, R.id.text_sign_type));
        assertEquals("領件時間：2026-11-20 16:00:00", text(a, R.id.text_sign_date));

        a.findViewById(R.id.sign).performClick();
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing());
        View content = ((ViewGroup) sign.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof SignView);
    }

    @Test
    public void outgoingPackageNamesTheGuest() {
        Activity a = open("P2003", "A2-3F");
        assertEquals("住戶->外", text(a, R.id.text_intcode));
        assertEquals("外賓  / 外送人員", text(a, R.id.text_name));
        assertEquals("包裹", text(a, R.id.text_ptype));
    }
}
