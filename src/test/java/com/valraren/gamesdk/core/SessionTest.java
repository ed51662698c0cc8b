/*
 * Covers startup, login, logout, payment and image upload against the local game server. The tests
 * check the broadcasts the example game receives, the stored session values, the screens started
 * and the events the server records.
 */
package com.valraren.gamesdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.valraren.gamesdk.AuthenActivity;
import com.valraren.gamesdk.example.GameActivity;
import com.valraren.gamesdk.services.ReferrerStore;
import com.valraren.splay.R;

import gameserver.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class SessionTest extends SdkTest {
    final Results results = new Results();

    static Activity open(Intent intent) {
        // Opens AuthenActivity with the intent the SDK started, to read what it shows.
        return Robolectric.buildActivity(AuthenActivity.class, intent).setup().get();
    }

    @Test
    public void initLoadsConfigAndSendsFirstOpenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds an "appflyer.key" manifest entry before the game starts; the first-open event below
        // then carries a non-empty advertising_id and appsflyer_uid.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = new Bundle();
        metaData.putString("appflyer.key", "game-key");

        GameActivity game = startGame();
        // The config is already loaded when startGame returns, with methods in the server's order.
        assertEquals(Arrays.asList("guest", "facebook", "google"), sdk().config.loginMethods);
        waitFor(() -> server.events.size() == 1);
        JSONObject firstOpen = new JSONObject(server.events.get(0));
        // The first open sends one track event carrying install data: the device id, package name,
        // advertising id and appsflyer uid.
        assertEquals("vtc_complete_first_open", firstOpen.getString("event"));
        assertEquals(sdk().getDeviceID(game), firstOpen.getString("device_id"));
        assertEquals(app.getPackageName(), firstOpen.getString("package_name"));
        assertFalse(firstOpen.getString("advertising_id").isEmpty() || firstOpen.getString("appsflyer_uid").isEmpty());

        // A second start in the same test shares the preferences, so no further event arrives
        // after the wait.
        startGame();
        Thread.sleep(300);
        idle();
        assertEquals(1, server.events.size());
    }

    @Test
    public void showLoginFormSavesTheGuestSession() throws Exception {
        loggedIn();
        ReferrerStore session = sdk().sessionStore;
        // The guest session returned by the server is stored as ApiSuccessListener received it.
        assertEquals(1, session.getAccountType());
        assertTrue(session.getSessionUserId().startsWith("guest"));
        assertEquals(36, session.getAccessToken().length());
    }

    @Test
    public void loginErrorsAndCancel() throws Exception {
        GameActivity game = startGame();
        // With no config, login fails at once with a local error broadcast and sends no request.
        sdk().config = null;
        sdk().showLoginForm();
        idle();
        assertEquals("com.splay.login.error", game.received.get(0).getAction());
        assertEquals("Client_Error: configuration is null", game.received.get(0).getStringExtra("com.splay.gamesdk.error"));

        game = startGame();
        // With the server stopped, login still opens the login screen for a result, with request
        // code 10024 and in the game's own task, and stores no token.
        server.stop();
        try {
            sdk().showLoginForm();
            ShadowActivity shadow = shadowOf(game);
            waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
            assertEquals(10024, login.requestCode);
            assertEquals(0, login.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            assertEquals("", sdk().sessionStore.getAccessToken());
            Activity screen = open(login.intent);
            // The methods come from the config loaded before the server stopped, one per line
            // under the heading.
            assertEquals("Log in with\nguest\nfacebook\ngoogle", screenText(screen));
            screen.onBackPressed();
            // A back press returns a cancelled result, which the SDK turns into
            // "com.splay.login.cancel".
            shadow.receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
            idle();
            assertTrue(received(game, "com.splay.login.cancel"));
        } finally {
            // Restarts the static server on the same port for later tests, since stopServer runs
            // only after the whole class.
            server = new GameServer(8089);
        }
    }

    @Test
    public void logoutEndsTheSessionAndRestartsTheGame() throws Exception {
        GameActivity game = loggedIn();
        sdk().logout(true);
        waitFor(() -> received(game, "com.splay.logout.success"));
        // Logout also signs out of Facebook and Google, which shows in their log lines.
        assertTrue(logged("LoginManager", "logOut") && logged("GoogleSignInClient", "signOut"));
        assertEquals("", sdk().sessionStore.getAccessToken());
        // restart=true relaunches GameActivity and finishes the old instance.
        assertEquals(GameActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void logoutWithUnknownTokenOrNone() throws Exception {
        GameActivity game = startGame();
        sdk().logout(false);
        // The first logout is rejected by the server with "unknown access token". After the
        // session is cleared, logout succeeds after a single idle, with no wait on the server.
        waitFor(() -> received(game, "com.splay.logout.error"));
        assertEquals("unknown access token", game.received.get(0).getStringExtra("com.splay.gamesdk.error"));
        sdk().sessionStore.clear();
        sdk().logout(false);
        idle();
        assertTrue(received(game, "com.splay.logout.success"));
    }

    /**
     * A guest purchase opens the guest payment dialog, and clicking either button must close it.
     */
    static void guestBuys(int button) {
        sdk().buyInAppItem("gem_100", "order-1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guestIsAskedToRegisterBeforePaying() throws Exception {
        GameActivity game = loggedIn();
        guestBuys(R.id.btn_ok);
        // OK logs a click event with label ok and opens the registration screen with only
        // CLEAR_TOP set.
        assertTrue(logged("FirebaseAnalytics", "guest_account_payment_dialog", "action=click", "label=ok"));
        Intent register = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, register.getFlags());
        assertEquals("Register your account", screenText(open(register)));

        // The guest-login button logs label cancel and opens no screen.
        guestBuys(R.id.btn_guest_login);
        assertTrue(logged("FirebaseAnalytics", "guest_account_payment_dialog", "label=cancel"));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void registeredUserGetsThePaymentScreen() {
        GameActivity game = startGame();
        // Account type 2 skips the dialog and goes straight to the payment screen with the product
        // and order ids.
        sdk().sessionStore.setAccountType(2);
        sdk().buyInAppItem("gem_100", "order-1");
        assertEquals("Product: gem_100\nOrder: order-1", screenText(open(shadowOf(game).getNextStartedActivity())));
    }

    String imagePath() throws Exception {
        // Writes a three-byte temp file and returns its path.
        File file = File.createTempFile("avatar", ".png");
        return Files.write(file.toPath(), new byte[]{1, 2, 3}).toString();
    }

    @Test
    public void uploadedImageIsTheAvatar() throws Exception {
        loggedIn();
        sdk().uploadImage(imagePath(), results);
        waitFor(() -> !results.isEmpty());
        byte[] image = {1, 2, 3};
        // The returned URL and the avatar link both serve the uploaded bytes back.
        assertArrayEquals(image, new URL(results.get(0).substring("success:".length())).openStream().readAllBytes());
        // The avatar link is the base URL plus the stored token.
        assertEquals("http://127.0.0.1:8089/avatar?access_token=" + sdk().sessionStore.getAccessToken(), sdk().getAvatarLink());
        assertArrayEquals(image, new URL(sdk().getAvatarLink()).openStream().readAllBytes());
    }

    @Test
    public void uploadErrors() throws Exception {
        SplayGameSDK.appActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // An SDK object made directly, not through getInstance, gives an empty avatar link and
        // refuses the upload with a toast.
        assertEquals("", new SplayGameSDK().getAvatarLink());
        new SplayGameSDK().uploadImage(imagePath(), results);
        assertEquals("Invalid session, please start the game again", ShadowToast.getTextOfLatestToast());

        startGame();
        sdk().uploadImage("/no/such.png", results);
        sdk().uploadImage(imagePath(), results);
        waitFor(() -> results.size() == 2);
        // The missing file fails locally with the exception text, and the server rejects the other
        // upload with "unknown user" because no one is logged in.
        assertEquals(Arrays.asList("error:java.nio.file.NoSuchFileException: /no/such.png", "error:unknown user"), results);
    }
}
