/*
 * Sends the SDK's HTTP calls to the configured API base URL through one shared Volley queue, and
 * loads the startup config with a plain URL read on a background task. setup must run before any
 * request, since it sets the queue, context, base URL and game id. Every POST carries game_id, the
 * stored device id and the call's own fields as a JSON body. Results go to the given success and
 * error listeners.
 */
package com.valraren.gamesdk.services;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.valraren.gamesdk.utils.PrefsUtils;
import com.valraren.splay.R;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class ApiClient {
    private static ApiClient instance;
    public String configKey;
    private String baseUrl;
    private Context context;
    private RequestQueue queue;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The queue belongs to the application context and is rebuilt only when that context changes,
     * so repeated setup calls reuse the same queue.
     */
    public ApiClient setup(Context context, String gameId, String gameKey) {
        Context appContext = context.getApplicationContext();
        if (appContext != this.context) {
            queue = Volley.newRequestQueue(appContext);
        }
        this.context = appContext;
        baseUrl = context.getString(R.string.splay_api_url);
        configKey = gameId;
        return this;
    }

    public static String getAvatarUrl(String accessToken) {
        return instance.baseUrl + "avatar?access_token=" + Uri.encode(accessToken);
    }

    /**
     * The fields alternate key and value and are put after game_id and device_id, so a field with
     * either of those keys would replace it.
     */
    private void post(String path, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Object... fields) {
        Map<String, Object> body = new HashMap<>();
        body.put("game_id", configKey);
        body.put("device_id", PrefsUtils.getString(context, "DEVICE_ID", ""));
        for (int i = 0; i < fields.length; i += 2) {
            body.put((String) fields[i], fields[i + 1]);
        }
        queue.add(new JsonObjectRequest(Request.Method.POST, baseUrl + path, new JSONObject(body), listener, errorListener));
    }

    public void checkDevice(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("device", listener, errorListener);
    }

    public void trackEvent(String event, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, boolean withInstallData) {
        ReferrerStore store = ReferrerStore.getInstance(context);
        if (withInstallData) {
            // Install data adds the stored source, referrer, advertising id, IP, appsflyer_uid and
            // package name; without it, only the event and the session user id are sent.
            post("track", listener, errorListener, "event", event, "user_id", store.getSessionUserId(),
                    "source", store.getSource(), "referrer", store.getReferrer(), "advertising_id", store.getAdvertisingId(),
                    "ip", store.getIpAddress(), "appsflyer_uid", store.getAppsFlyerUid(), "package_name", store.getPackageName());
        } else {
            post("track", listener, errorListener, "event", event, "user_id", store.getSessionUserId());
        }
    }

    public void logout(String accessToken, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post("logout", listener, errorListener, "access_token", accessToken);
    }

    public void uploadImage(String userId, String imagePath, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        try {
            byte[] image = Files.readAllBytes(new File(imagePath).toPath());
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
            // string.
            post("upload", listener, errorListener, "user_id", userId, "image", Base64.encodeToString(image, Base64.NO_WRAP));
        } catch (IOException e) {
            // A read failure goes at once to the same error listener, wrapped in a VolleyError,
            // and no request is made.
            errorListener.onErrorResponse(new VolleyError(e));
        }
    }

    public class InitResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        private final Response.Listener<JSONObject> success;
        private final Response.ErrorListener error;

        public InitResponseListener(Response.Listener<JSONObject> success, Response.ErrorListener error) {
            this.success = success;
            this.error = error;
        }

        @Override
        public void onResponse(JSONObject response) {
            success.onResponse(response);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            error.onErrorResponse(volleyError);
        }
    }

    public class InitConfigTask extends AsyncTask<Void, Void, Object> {
        private final InitResponseListener listener;
        private final String key;

        public InitConfigTask(InitResponseListener listener, String key) {
            this.listener = listener;
            this.key = key;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try (Scanner in = new Scanner(new URL(baseUrl + "config?game_id=" + Uri.encode(key)).openStream(), "UTF-8")) {
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole response body as one token.
                return new JSONObject(in.useDelimiter("\\A").next());
            } catch (Exception e) {
                // Failures are returned rather than thrown, so onPostExecute on the main thread
                // can tell the two outcomes apart by type.
                return new VolleyError(e);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result instanceof JSONObject) {
                listener.onResponse((JSONObject) result);
            } else {
                listener.onErrorResponse((VolleyError) result);
            }
        }
    }
}
