/*
 * Receives a Facebook game invite's request id, or the reason it failed.
 */
package com.valraren.gamesdk.callback;

public interface OnInviteFacebookListener {
    void onSuccess(String message);

    void onError(String message);
}
