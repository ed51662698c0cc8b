/*
 * Base class for the SDK tests under Robolectric. One game server on port 8089 serves every test
 * in a class, and each test starts with no SDK singleton or activity, inline AsyncTask work and no
 * recorded server events. Helpers start the example game, log in, wait for broadcasts, and read
 * logs and screen text.
 */
package com.valraren.gamesdk.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valraren.gamesdk.callback.OnInviteFacebookListener;
import com.valraren.gamesdk.callback.OnPostFacebookListener;
import com.valraren.gamesdk.callback.OnUploadImageListener;
import com.valraren.gamesdk.example.GameActivity;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    static GameServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new GameServer(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        // Clears the private singleton by reflection, so getInstance builds a fresh SDK as if in a
        // new process.
        Field instance = SplayGameSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SplayGameSDK.appActivity = null;
        // Background AsyncTask work then runs on the calling thread, which leaves only the
        // main-thread callbacks for idle to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.events.clear();
    }

    /**
     * Needs the server up; it returns once the login success broadcast has reached the game.
     */
    static GameActivity loggedIn() throws Exception {
        GameActivity game = startGame();
        sdk().showLoginForm();
        waitFor(() -> received(game, "com.splay.login.success"));
        return game;
    }

    static SplayGameSDK sdk() {
        return SplayGameSDK.getInstance();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 50 ms apart, for about 10 seconds in all. Each round runs queued
        // main-thread work so network callbacks get delivered, and the final assert fails the test
        // on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean received(GameActivity game, String action) {
        return game.received.stream().anyMatch(intent -> intent.getAction().equals(action));
    }

    static boolean logged(String tag, String... parts) {
        // True when one log line for the tag contains every part, in any order.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> Arrays.stream(parts).allMatch(item.msg::contains));
    }

    static String screenText(Activity screen) {
        // Reads the first child of the content view, which is the TextView that AuthenActivity
        // sets.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    static class Results extends ArrayList<String> implements OnInviteFacebookListener, OnPostFacebookListener, OnUploadImageListener {
        @Override
        public void onSuccess(String message) {
            add("success:" + message);
        }

        @Override
        public void onError(String message) {
            add("error:" + message);
        }
    }
}
