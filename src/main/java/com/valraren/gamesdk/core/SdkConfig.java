/*
 * Parses the login method names from a config response into a list in server order; a missing or
 * non-array "login_methods" leaves the list empty.
 */
package com.valraren.gamesdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class SdkConfig {
    public final ArrayList<String> loginMethods = new ArrayList<>();

    SdkConfig(JSONObject json) {
        JSONArray methods = json.optJSONArray("login_methods");
        for (int i = 0; methods != null && i < methods.length(); i++) {
            loginMethods.add(methods.optString(i));
        }
    }
}
