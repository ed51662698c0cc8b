/*
 * Reports a failed image upload to the caller's listener as readable text; its message helper also
 * feeds the logout error broadcast.
 */
package com.valraren.gamesdk.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.callback.OnUploadImageListener;

class UploadErrorCallback implements Response.ErrorListener {
    private final OnUploadImageListener listener;

    UploadErrorCallback(SplayGameSDK sdk, OnUploadImageListener listener) {
        this.listener = listener;
    }

    static String message(VolleyError error) {
        // Prefers the server's body. Otherwise it uses the exception message: a wrapped
        // NoSuchFileException gives "java.nio.file.NoSuchFileException: /no/such.png", and a null
        // message gives "null".
        return error.networkResponse != null ? new String(error.networkResponse.data) : String.valueOf(error.getMessage());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(message(error));
    }
}
