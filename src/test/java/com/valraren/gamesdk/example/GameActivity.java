/*
 * Plays the host game: a receiver registered on the local broadcast manager collects the SDK's
 * login and logout outcomes into received, and each activity result is passed on to the SDK. The
 * receiver is registered before init, so broadcasts sent during init are caught too.
 */
package com.valraren.gamesdk.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valraren.gamesdk.core.SplayGameSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: init in onCreate, activity results handed on, the SDK's broadcasts received.
 */
public class GameActivity extends Activity {
    public final List<Intent> received = new ArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The error extra is null for outcomes that carry none, so success lines end in null.
            Log.i("GameActivity", intent.getAction() + " " + intent.getStringExtra("com.splay.gamesdk.error"));
            received.add(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"com.splay.login.success", "com.splay.login.error",
                "com.splay.login.cancel", "com.splay.logout.success", "com.splay.logout.error"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        SplayGameSDK.init(this, "demo-game", "demo-key");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this, results of activities the SDK starts from this activity never reach it.
        SplayGameSDK.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; otherwise the manager would keep this destroyed
        // activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
