/*
 * Returns the stored language value, or an empty string when none was saved.
 */
package com.valraren.gamesdk.utils;

import android.content.Context;

public class LocaleUtils {

    public static String getLanguage(Context context) {
        return PrefsUtils.getString(context, "LANGUAGE", "");
    }
}
