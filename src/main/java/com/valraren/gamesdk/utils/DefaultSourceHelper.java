/*
 * Gives the install source for analytics and trims error text into short labels.
 */
package com.valraren.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class DefaultSourceHelper {

    public static String getDefaultSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null or empty installer name reads as "organic".
        return TextUtils.isEmpty(installer) ? "organic" : installer;
    }

    /**
     * The first line of an error message, cut to 100 characters, as an analytics label.
     */
    public static String formatError(String message) {
        // For example, "Timeout\n at x" gives "Timeout", and an empty message gives "".
        String line = message.split("\n")[0].trim();
        return line.length() > 100 ? line.substring(0, 100) : line;
    }
}
