package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.Utils;
import com.squareup.picasso.PicassoProvider;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sqlite.resident;
import tool.userinfoThread;

/**
 * Starts the server stand-in once per JVM, loads its sample data again before each test, and
 * joins the app's parts as Android would.
 */
public abstract class AppTest {
    static final String BASE = "https://community.example";

    @Before
    public void setUpApp() throws Exception {
        startServer();
        fetch(BASE + "/stub/reset");
        MyfareApp.access_token = "";
        MyfareApp.ok = false;
        userinfoThread.run = false;
        resident.destoryInstance();
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
    }

    static synchronized void startServer() throws Exception {
        if (System.getProperty("stub.started") != null) {
            return;
        }
        Process p = new ProcessBuilder("java", "stubs/server/StubServer.java", "stubs/server/sample-data.json", System.getProperty("stub.tls"))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("stub server ready")) {
            System.out.println(line);
        }
        assertTrue("stub server did not start", line != null);
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        new Thread(() -> out.lines().forEach(System.out::println)).start();
        System.setProperty("stub.started", "1");
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until cond holds, at most 20 s. */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
    }

    static void waitForMessage(String message) {
        waitFor(() -> message.equals(latestMessage()));
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs in through MyfareStartup as the launcher starts it; returns the screen it opens. */
    static Intent login(String account, String password, boolean manager2) {
        Activity a = Robolectric.buildActivity(MyfareStartup.class).setup().get();
        if (manager2) {
            a.findViewById(R.id.manager_2).performClick();
        }
        ((EditText) a.findViewById(R.id.account)).setText(account);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.send).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = next(a)) != null);
        return started[0];
    }

    /** The first view under root whose text is text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://portal.example" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs c off the main thread, as Room requires, and returns its result. */
    static <T> T bg(Callable<T> c) {
        try {
            return Executors.newSingleThreadExecutor().submit(c).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
