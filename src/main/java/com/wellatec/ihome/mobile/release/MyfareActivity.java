package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.callback.AsyncTaskMemResult;
import com.wellatec.ihome.mobile.release.manager.R;

import javabeans.userinfo;

import tool.FnToolBar;
import tool.FnToolString;
import tool.userinfoThread;

/**
 * The home after login: the current community, its unread count and the mail menu. The user info
 * is refreshed off the main thread by userinfoThread, which hands it back to Member_list.
 */
public class MyfareActivity extends Activity implements AsyncTaskMemResult<userinfo> {
    private TextView show_title, unread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_myfare);
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, settings.getString("comname", ""));
        show_title = findViewById(R.id.show_title);
        unread = findViewById(R.id.unread);
        findViewById(R.id.mail).setOnClickListener(v -> startActivity(new Intent(this, Myfare_mail.class)));
        showData();

        // The constructor waits for the token and sends the request, so it runs off the main
        // thread; the answer comes back on the main thread after connectionTestResult is set.
        new Thread(() -> new userinfoThread(MyfareActivity.this, true, null, "").connectionTestResult = MyfareActivity.this).start();
    }

    @Override
    public void Member_list(userinfo result) {
        showData();
    }

    private void showData() {
        SharedPreferences settings = getSharedPreferences("MYFARE_MOBILE", MODE_PRIVATE);
        show_title.setText(settings.getString("show_title", ""));
        unread.setText("未讀訊息：" + FnToolString.FnOperationUnread(this));
    }
}
