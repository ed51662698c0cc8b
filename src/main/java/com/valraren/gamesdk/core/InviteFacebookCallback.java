/*
 * Runs a Facebook game invite in two stages: once login succeeds, it opens a game request dialog
 * on the same activity with the localized invite message. Cancel or error in either stage goes to
 * the same two handlers, so the listener hears "cancel" or the exception's message. A sent request
 * reports its request id.
 */
package com.valraren.gamesdk.core;

import android.app.Activity;
import android.content.Context;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.valraren.gamesdk.callback.OnInviteFacebookListener;
import com.valraren.splay.R;

class InviteFacebookCallback implements FacebookCallback<LoginResult> {
    private final Context context;
    private final OnInviteFacebookListener listener;

    InviteFacebookCallback(SplayGameSDK sdk, Context context, OnInviteFacebookListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        GameRequestDialog dialog = new GameRequestDialog((Activity) context);
        // The dialog's result is registered on the same static callback manager as the login
        // stage, so both results return through one place.
        dialog.registerCallback(SplayGameSDK.callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                listener.onSuccess(result.getRequestId());
            }

            @Override
            public void onCancel() {
                // Delegates to the outer handler, so a cancelled request reports exactly as a
                // cancelled login does, with onError("cancel").
                InviteFacebookCallback.this.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                InviteFacebookCallback.this.onError(error);
            }
        });
        dialog.show(new GameRequestContent.Builder().setMessage(context.getString(R.string.invite_message)).build());
    }

    @Override
    public void onCancel() {
        listener.onError("cancel");
    }

    @Override
    public void onError(FacebookException error) {
        listener.onError(error.getMessage());
    }
}
