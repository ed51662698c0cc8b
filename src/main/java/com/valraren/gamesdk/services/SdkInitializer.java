/*
 * On the first run only, sets four first-time event flags to true and then records that this was
 * done, so later calls change nothing.
 */
package com.valraren.gamesdk.services;

import android.app.Activity;

import com.valraren.gamesdk.utils.PrefsUtils;

public class SdkInitializer {

    public static void init(Activity activity) {
        if (!PrefsUtils.getBoolean(activity, "FIRST_RUN_DONE")) {
            for (String flag : new String[]{"FIRST_UPDATE", "FIRST_COMPLETE_LEVEL", "COMPLETE_TUTORIAL", "COMPLETE_OVER_TUTORIAL"}) {
                PrefsUtils.putValue(activity, flag, true);
            }
            PrefsUtils.putValue(activity, "FIRST_RUN_DONE", true);
        }
    }
}
