package com.tortetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in the app's shared preferences; an absent key reads as false.
 */
public class PreferenceUtils {
    private static final String NAME = "config";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }
}
