package com.wellatec.ihome.mobile.release;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires a GET off the main thread and ignores the answer.
 */
public class Myfare_Execurl {
    private final Context context;

    public Myfare_Execurl(Context context) {
        this.context = context;
    }

    public void execute(final String url) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    while (in.read() != -1) {
                        // drain
                    }
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
