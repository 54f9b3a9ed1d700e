package com.wellatec.ihome.mobile.release;

import android.app.Application;

public class MyfareApp extends Application {
    /**
     * The token as the Authorization header carries it, "Bearer ..."; empty until one is held.
     */
    public static String access_token = "";
    /**
     * True once a token is held.
     */
    public static Boolean ok = false;
    /**
     * Whether a screen of the app is in front.
     */
    private static boolean activityVisible = false;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
