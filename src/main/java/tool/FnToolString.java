package tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONException;
import org.json.JSONObject;

public class FnToolString {

    /**
     * Replaces every character a file name cannot hold with rep.
     */
    public static String FnCheckFileValid(String name, String rep) {
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", rep);
    }

    /**
     * True when s is the text of a JSON object.
     */
    public static boolean isJSON(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            new JSONObject(s);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * "0" for an empty value, else the value.
     */
    public static String checkStringData(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    /**
     * Pads a one-digit number to two digits: "5" gives "05".
     */
    public static String FnStringAddZero(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    /**
     * How many flags are true.
     */
    public static int FnCheckArrayList(ArrayList<Boolean> list) {
        int count = 0;
        for (Boolean b : list) {
            if (b != null && b) {
                count++;
            }
        }
        return count;
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Copies every value of one preferences file into another.
     */
    public static void FnCopyPreferences(SharedPreferences from, SharedPreferences to) {
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                editor.putString(entry.getKey(), (String) v);
            } else if (v instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) v);
            } else if (v instanceof Long) {
                editor.putLong(entry.getKey(), (Long) v);
            } else if (v instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) v);
            } else if (v instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) v);
            }
        }
        editor.apply();
    }

    /**
     * Saves MYFARE_MOBILE, the current community, into that community's own preferences file.
     */
    public static void copyMOBILE(Context ctx) {
        SharedPreferences mobile = ctx.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        String name = FnCheckFileValid(mobile.getString("comname", "") + mobile.getString("comid", ""), "_");
        FnCopyPreferences(mobile, ctx.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Sum of the current community's unread counters (xno1, xno3, ...).
     */
    public static int FnOperationUnread(Context ctx) {
        return sumUnread(ctx.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE));
    }

    /**
     * Sum of the unread counters of every community saved at login.
     */
    public static int FnTotalOperationUnread(Context ctx) {
        SharedPreferences mobile = ctx.getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        int total = 0;
        try {
            JSONObject names = new JSONObject(mobile.getString("community_name", "{}"));
            Iterator<String> keys = names.keys();
            while (keys.hasNext()) {
                String comid = keys.next();
                total += sumUnread(TextUtils.equals(comid, mobile.getString("comid", "")) ? mobile
                        : ctx.getSharedPreferences(FnCheckFileValid(names.getString(comid).concat(comid), "_"), Context.MODE_PRIVATE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return total;
    }

    private static int sumUnread(SharedPreferences prefs) {
        int sum = 0;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().matches("xno\\d+")) {
                try {
                    sum += Integer.parseInt(String.valueOf(entry.getValue()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return sum;
    }

    public static void FnSetShortcutBadger(Context ctx, int count) {
        ShortcutBadger.applyCount(ctx, count);
    }
}
