/*
 * Takes the checked packages as a serialized list of maps, plus hid and comid, from the intent. It
 * lists each row's receiver and extcode, and on confirm posts one JSON request carrying all the
 * extcodes. A progress dialog that cannot be cancelled covers the wait, and both callback branches
 * dismiss it first. Only a JSON answer whose status is success ends the screen with RESULT_OK. Any
 * other status, a body that cannot be parsed, or a network error shows a dialog and keeps the
 * screen open for another try.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.wellatec.ihome.mobile.release.manager.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.FnToolBar;

/**
 * Shows the packages checked in Myfare_mail_deliver and, on confirm, releases them on the server.
 */
public class Myfare_mail_deliver_detail extends Activity {
    /**
     * Each row must carry receiver and extcode keys; the same rows feed both the adapter and
     * release.
     */
    private ArrayList<HashMap<String, String>> send_data;
    private String hid, comid;
    private Callhttpback mVolleyService;
    private ProgressDialog mProgressDialog;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail_deliver_detail);
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, "領件確認");
        // Unchecked cast: the sender must put an ArrayList of HashMap<String,String> under
        // send_data.
        send_data = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("send_data");
        hid = getIntent().getStringExtra("hid");
        comid = getIntent().getStringExtra("comid");
        mVolleyService = new Callhttpback(new Htmlcallback() {
            @Override
            public void notifySuccess(String requestType, String response) {
                cancelProgressDialog();
                try {
                    // A body that is not JSON, or one with no status key, throws JSONException and
                    // lands on the failure dialog below.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        setResult(RESULT_OK);
                        finish();
                        // Returning skips the failure dialog; every other path falls through to
                        // it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShowDialog("系統提示", "領件失敗，請稍後在試。");
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                cancelProgressDialog();
                ShowDialog("系統提示", "無法連線，請稍後在試。");
            }
        }, this);

        ListView list = findViewById(R.id.deliver_list);
        list.setAdapter(new SimpleAdapter(this, send_data, android.R.layout.simple_list_item_2,
                new String[]{"receiver", "extcode"}, new int[]{android.R.id.text1, android.R.id.text2}));
        findViewById(R.id.deliver_confirm).setOnClickListener(v -> release());
    }

    private void release() {
        try {
            SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
            JSONArray extcodes = new JSONArray();
            // extcodes keeps the list order of the rows shown on screen.
            for (HashMap<String, String> row : send_data) {
                extcodes.put(row.get("extcode"));
            }
            JSONObject data = new JSONObject();
            // A missing hid is sent as an empty string rather than left out.
            data.put("hid", hid == null ? "" : hid);
            data.put("extcodes", extcodes);
            JSONObject obj = new JSONObject();
            obj.put("version", "2");
            obj.put("comid", comid);
            obj.put("iintid", settings.getString("username", ""));
            // data is nested as a JSON string, not as an object, giving a body such as
            // {"version":"2","comid":"5","iintid":"u1","data":"{\"hid\":\"\",\"extcodes\":[...]}"}.
            obj.put("data", data.toString());
            mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            mProgressDialog.setMessage("處理中");
            // It cannot be cancelled, so the user cannot confirm again until a callback dismisses
            // it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mVolleyService.postDataVolley("release-package", "https://portal.mailroom.example/icmc/index.php/api/mail-reg/release-package", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void ShowDialog(String title, String message) {
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", (dialog, which) -> {
                }).show();
    }

    /**
     * Dismisses the dialog made by the latest release call, if there is one.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
