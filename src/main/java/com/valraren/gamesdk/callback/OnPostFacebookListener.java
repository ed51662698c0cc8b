/*
 * Receives the outcome message of a Facebook link post, on success or failure.
 */
package com.valraren.gamesdk.callback;

public interface OnPostFacebookListener {
    void onSuccess(String message);

    void onError(String message);
}
