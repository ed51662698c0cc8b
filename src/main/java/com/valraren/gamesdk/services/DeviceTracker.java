/*
 * Creates a random device id the first time it runs and stores it in preferences, where ApiClient
 * reads it for every request; later constructions keep the existing id.
 */
package com.valraren.gamesdk.services;

import android.content.Context;

import com.valraren.gamesdk.utils.PrefsUtils;

import java.util.UUID;

public class DeviceTracker {

    public DeviceTracker(Context context) {
        if (PrefsUtils.getString(context, "DEVICE_ID", "").isEmpty()) {
            PrefsUtils.putValue(context, "DEVICE_ID", UUID.randomUUID().toString());
        }
    }
}
