/*
 * Thin wrappers that read and write typed values in the single private preferences file "setting",
 * which other code also opens by that name.
 */
package com.dralavia.thirtydayfitnesschallenge.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的讀寫
 */
public class SpUtil {
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static void setInt(Context context, String key, int value) {
        // apply updates the in-memory copy at once, so an immediate get sees the value, and it
        // writes to disk in the background.
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void setLongValue(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
