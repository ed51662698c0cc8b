/*
 * Stores install data (source, referrer, advertising id, IP, appsflyer uid, package name,
 * first-open marker) and the login session (user id, access token, account type) as strings in the
 * SDK's shared preferences. Instances hold only a context, so every store from getInstance reads
 * and writes the same data.
 */
package com.valraren.gamesdk.services;

import android.content.Context;

import com.valraren.gamesdk.utils.PrefsUtils;

public class ReferrerStore {
    private final Context context;

    private ReferrerStore(Context context) {
        // Keeps the application context, so a store never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ReferrerStore getInstance(Context context) {
        return new ReferrerStore(context);
    }

    private void put(String key, String value) {
        PrefsUtils.putValue(context, key, value);
    }

    private String get(String key) {
        // Unset keys read as an empty string.
        return PrefsUtils.getString(context, key, "");
    }

    public void setSource(String source) { put("SOURCE", source); }

    public String getSource() { return get("SOURCE"); }

    public void setReferrer(String referrer) { put("REFERRER", referrer); }

    public String getReferrer() { return get("REFERRER"); }

    public void setAdvertisingId(String advertisingId) { put("ADVERTISING_ID", advertisingId); }

    public String getAdvertisingId() { return get("ADVERTISING_ID"); }

    public void setIpAddress(String ipAddress) { put("IP_ADDRESS", ipAddress); }

    public String getIpAddress() { return get("IP_ADDRESS"); }

    public void setAppsFlyerUid(String uid) { put("APPSFLYER_UID", uid); }

    public String getAppsFlyerUid() { return get("APPSFLYER_UID"); }

    public void setPackageName(String packageName) { put("PACKAGE_NAME", packageName); }

    public String getPackageName() { return get("PACKAGE_NAME"); }

    public void setFirstOpenMarker(String marker) { put("FIRST_OPEN", marker); }

    public String getFirstOpenMarker() { return get("FIRST_OPEN"); }

    public void setUserId(String userId) { put("USER_ID", userId); }

    public String getSessionUserId() { return get("USER_ID"); }

    public void setAccessToken(String accessToken) { put("ACCESS_TOKEN", accessToken); }

    public String getAccessToken() { return get("ACCESS_TOKEN"); }

    public void setAccountType(int accountType) { put("ACCOUNT_TYPE", String.valueOf(accountType)); }

    /**
     * The value is stored as text; an unset or cleared value reads as 0, while the tests see 1 for
     * a guest session and 2 for a registered one.
     */
    public int getAccountType() { return Integer.parseInt(PrefsUtils.getString(context, "ACCOUNT_TYPE", "0")); }

    /**
     * Ends the session; the install data stays.
     */
    public void clear() {
        for (String key : new String[]{"USER_ID", "ACCESS_TOKEN", "ACCOUNT_TYPE"}) {
            // Writing null removes the key, so the session getters return "" again and the account
            // type returns 0; install data is untouched.
            put(key, null);
        }
    }
}
