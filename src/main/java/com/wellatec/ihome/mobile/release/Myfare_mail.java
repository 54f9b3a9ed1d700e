/*
 * A mail menu with two buttons. Each button opens either the pending or the received package list
 * and closes this menu.
 */
package com.wellatec.ihome.mobile.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellatec.ihome.mobile.release.manager.R;

import tool.FnToolBar;

/**
 * The mail menu. The two lists open it again when they are left with Back.
 */
public class Myfare_mail extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_mail);
        new FnToolBar().Tool_Top_Bar(this, findViewById(R.id.linearlayout), this, "郵件包裹");
        findViewById(R.id.mail_not_receive).setOnClickListener(v -> open(Myfare_mail_deliver_cat.class));
        findViewById(R.id.mail_already_receive).setOnClickListener(v -> open(Myfare_mail_deliver_cat_receive.class));
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        // Closing here keeps a single copy of the menu, since the lists start it anew.
        finish();
    }
}
