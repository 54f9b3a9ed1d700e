package com.wellatec.ihome.mobile.release;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
                HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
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

    /**
     * Percent-encodes the characters a URL cannot carry as they are (names in the query), as
     * Android's own HTTP client does.
     */
    private static String ascii(String url) throws UnsupportedEncodingException {
        StringBuilder b = new StringBuilder();
        for (char c : url.toCharArray()) {
            b.append(c > 127 || c == ' ' ? URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20") : String.valueOf(c));
        }
        return b.toString();
    }
}
