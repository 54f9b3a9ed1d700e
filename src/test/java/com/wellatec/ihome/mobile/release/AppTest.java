package com.wellatec.ihome.mobile.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import org.robolectric.shadows.ShadowDialog;

import sqlite.entity.personalImageEntity;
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
        resident.destroyInstance();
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

    /** Whether a screen's non-cancelable progress dialog still blocks it. */
    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Stores, for both of manager01's communities, an old server image and one the user added. */
    static void storeOwnImages(resident db) {
        bg(() -> {
            for (String comid : new String[]{"101", "102"}) {
                db.personalImageDao().insertDesc(new personalImageEntity("manager01", comid, 1, "", "", "",
                        "{\"inner_1\":\"old.png\",\"inner_2\":\"mine" + comid + ".png\"}", "{\"inner_1\":\"old.png\"}"));
            }
            return null;
        });
    }

    /** Waits until each community's list holds the server's two images and then the user's own. */
    static void waitForMergedImages(resident db) {
        for (String comid : new String[]{"101", "102"}) {
            waitFor(() -> bg(() -> {
                JSONObject own = new JSONObject(db.personalImageDao().getData("manager01", comid).get(0).getBuilding_image_inners());
                return own.length() == 3 && own.getString("inner_2").endsWith("inner_" + comid + "_2.png")
                        && ("mine" + comid + ".png").equals(own.optString("inner_3"));
            }));
        }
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
