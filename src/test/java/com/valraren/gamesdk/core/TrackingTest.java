/*
 * Calls the SDK's tracking methods and checks only what they leave behind: bodies in
 * server.events, Firebase log lines, the kept device id and locale, and the install referrer sent
 * with the first-open event. Games are started through the base class, and waitFor polls because
 * events reach the server asynchronously.
 */
package com.valraren.gamesdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.valraren.gamesdk.example.GameActivity;
import com.valraren.gamesdk.services.ReferrerStore;
import com.valraren.gamesdk.utils.PrefsUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class TrackingTest extends SdkTest {
    static final String INSTALL = "com.android.vending.INSTALL_REFERRER";
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void milestonesFireOnceAfterTheFirstRun() throws Exception {
        GameActivity game = startGame();
        // Since first_update must still reach the server later, this null-activity call may
        // neither send it nor use up its once-only slot.
        sdk().trackFirstUpdate(null, "pack", true);
        for (int run = 0; run < 2; run++) {
            sdk().trackFirstUpdate(game, "pack", true);
            sdk().trackFirstCompleteLevel(game, "level", false);
            sdk().trackCompleteTutorial(game, "intro", false);
            sdk().trackCompleteOverTutorial(game, "intro", true);
            startGame();
        }
        // Five: the four milestones plus the first-open event a started game sends; the sleep lets
        // late duplicates show up before the recount.
        waitFor(() -> server.events.size() == 5);
        Thread.sleep(300);
        assertEquals(5, server.events.size());
        for (String event : new String[]{"first_update", "first_level", "tutorial", "over_tutorial"}) {
            assertTrue(server.events.toString().contains("\"vtc_complete_" + event + "\""));
        }
        // is_play_ads=true is expected to follow from the true passed to trackFirstUpdate.
        assertTrue(logged("FirebaseAnalytics", "first_update", "is_play_ads=true", "resource=pack"));
    }

    @Test
    public void logPurchaseEventReachesAnalytics() {
        SplayGameSDK.logPurchaseEvent(app, "gem_100", "gems", 0.99);
        assertTrue(logged("FirebaseAnalytics", "purchase", "content_type=gems", "price=0.99", "product_id=gem_100"));
    }

    @Test
    public void deviceIdIsKeptAndLanguageApplied() {
        assertEquals("", new SplayGameSDK().getDeviceID(app));
        Locale locale = Locale.getDefault();
        startGame();
        String id = sdk().getDeviceID(app);
        // 36 is the text length of a UUID, and the same id must survive the next start.
        assertEquals(36, id.length());
        assertEquals(locale, Locale.getDefault());

        // A saved LANGUAGE of vi makes the next start switch both the JVM default locale and the
        // activity's configuration.
        PrefsUtils.putValue(app, "LANGUAGE", "vi");
        GameActivity game = startGame();
        assertEquals(id, sdk().getDeviceID(game));
        assertEquals("vi", Locale.getDefault().getLanguage());
        assertEquals("vi", game.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void installReferrerIsStoredAndSentWithFirstOpen() throws Exception {
        InstallReceiver receiver = new InstallReceiver();
        receiver.onReceive(app, new Intent("other").putExtra("referrer", "utm_source%3Dads"));
        receiver.onReceive(app, new Intent(INSTALL).putExtra("other", "x"));
        assertEquals("", ReferrerStore.getInstance(app).getSource());
        // A referrer without utm_source is stored as organic; the later broadcast at install then
        // replaces it with ads.
        receiver.onReceive(app, new Intent(INSTALL).putExtra("referrer", "utm_medium%3Dcpc"));
        assertEquals("organic", ReferrerStore.getInstance(app).getSource());

        Intent install = new Intent(INSTALL).putExtra("referrer", "utm_source%3Dads%26utm_medium%3Dcpc");
        // Checks that the manifest resolves InstallReceiver first for this action.
        assertEquals(InstallReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(install, 0).get(0).activityInfo.name);
        receiver.onReceive(app, install);
        startGame();
        waitFor(() -> server.events.size() == 1);
        JSONObject firstOpen = new JSONObject(server.events.get(0));
        assertEquals("ads", firstOpen.getString("source"));
        assertEquals("utm_source=ads&utm_medium=cpc", firstOpen.getString("referrer"));
    }
}
