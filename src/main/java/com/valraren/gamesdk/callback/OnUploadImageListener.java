/*
 * Receives the uploaded image's URL on success, or an error text.
 */
package com.valraren.gamesdk.callback;

public interface OnUploadImageListener {
    void onSuccess(String message);

    void onError(String message);
}
