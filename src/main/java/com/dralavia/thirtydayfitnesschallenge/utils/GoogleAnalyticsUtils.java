package com.dralavia.thirtydayfitnesschallenge.utils;

import android.content.Context;
import android.util.Log;

/**
 * 統計: no analytics service is here, so events and exceptions go to the Android log
 */
public class GoogleAnalyticsUtils {
    private static final String TAG = "Analytics";

    public static void sendEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void sendExcetion(Context context, String tag, Throwable throwable, boolean fatal) {
        Log.e(TAG, tag + (fatal ? " (fatal)" : ""), throwable);
    }
}
