/*
 * Reads the thread id, access key and both titles from the intent, then builds the top bar. On
 * Send it issues one GET whose query carries the user name from MYFARE_MOBILE, the key, the thread
 * id and the URL-encoded reply text. Any successful HTTP answer closes the screen, whatever its
 * body holds; a network error shows a retry dialog instead.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tool.FnToolBar;

/**
 * A reply box for thread sthreadid. Send posts the text to the committee or the resident reply
 * endpoint, chosen by the title extra as Myfare_comm_agendum_detail chooses its endpoints, then
 * ends with result 10 so the thread reloads.
 */
public class Myfare_comm_agendum_popup extends Activity {
    /**
     * Created once in onCreate; every Send press goes through this same instance.
     */
    private Callhttpback mVolleyService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_comm_agendum_popup);
        final String sthreadid = getIntent().getStringExtra("sthreadid");
        final String accesskey = getIntent().getStringExtra("accesskey");
        final String title = getIntent().getStringExtra("title");
        String ftitle = getIntent().getStringExtra("ftitle");
        // ftitle is the bar's text when given; otherwise the resident reply string is used.
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, ftitle != null ? ftitle : getString(R.string.resident_reply));
        mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                // The response body is not inspected: any successful HTTP answer counts as a
                // posted reply.
                setResult(10);
                finish();
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // The screen stays open, so the typed text is kept for another try.
                new AlertDialog.Builder(Myfare_comm_agendum_popup.this, R.style.AppCompatAlertDialogStyle)
                        .setTitle("系統提示")
                        .setMessage("無法連線，請稍後在試。")
                        .setPositiveButton("確定", (dialog, which) -> {
                        }).show();
            }
        }, this);

        final EditText content = findViewById(R.id.reply_content);
        findViewById(R.id.reply_send).setOnClickListener(v -> {
            // Read at each press, so the name sent is whatever is stored at that moment.
            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            // Only a title equal to the commit_reply string picks the committee endpoint; a null
            // title or any other title picks the resident one.
            String api = getString(R.string.commit_reply).equals(title)
                    ? "https://community.example/mobile_and/reply_formx_item.php"
                    : "https://community.example/mobile_and/reply_formxu_item.php";
            try {
                // Only fcontent is URL-encoded; the trimmed user name, accesskey and sthreadid are
                // appended unchanged. A missing extra appears as the text null.
                mVolleyService.getDataVolley("reply", api + "?aname=" + settings.getString("username", "").trim()
                        + "&akey=" + accesskey + "&tkey=" + sthreadid
                        + "&fcontent=" + URLEncoder.encode(content.getText().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run; if it
                // did, nothing would be sent.
                e.printStackTrace();
            }
        });
    }
}
