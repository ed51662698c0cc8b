// Base of the stand-in Facebook dialogs: show starts an activity for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

abstract class FacebookDialog<CONTENT, RESULT> {
    private final Activity activity;
    private final int requestCode;

    FacebookDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    abstract Intent intent(CONTENT content);

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager manager, FacebookCallback<RESULT> callback) {
        manager.register(requestCode, callback, this::result);
    }

    /**
     * Always starts an activity, whereas the real dialog may fall back to a web dialog.
     */
    public void show(CONTENT content) {
        Intent intent = intent(content);
        Log.i("FacebookDialog", "show " + intent.getAction());
        activity.startActivityForResult(intent, requestCode);
    }
}
