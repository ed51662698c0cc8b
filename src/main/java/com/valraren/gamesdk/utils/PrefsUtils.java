/*
 * Wraps the one private SharedPreferences file "splay_gamesdk" that every SDK store reads and
 * writes. Writes use apply, so memory updates at once and the disk later, and a read right after a
 * write already sees the new value.
 */
package com.valraren.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("splay_gamesdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // Missing keys read as false.
        return prefs(context).getBoolean(key, false);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A null value removes the key.
     */
    public static void putValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
