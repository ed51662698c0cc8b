/*
 * Checks the Facebook invite and post flows. Each screen the SDK starts for a result is answered
 * in turn, and whatever reaches the listeners is recorded in Results as "success:" or "error:"
 * strings.
 */
package com.valraren.gamesdk.core;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valraren.gamesdk.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class FacebookTest extends SdkTest {
    final Results results = new Results();
    GameActivity game;

    @Before
    public void start() {
        game = startGame();
    }

    /** Answers what Facebook started; the result reaches the host's onActivityResult. */
    Intent answer(int resultCode, Intent data) {
        // Takes the oldest unanswered request, so answers must follow the order in which the SDK
        // started its screens; the started intent is returned so the test can inspect what was
        // asked.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void inviteLogsInThenSendsTheRequest() {
        sdk().inviteFacebook(game, results);
        // The first screen is the login, asking for email and public_profile; its success opens
        // the request dialog, whose "request" extra becomes the reported id req-1.
        assertEquals(Arrays.asList("email", "public_profile"), answer(RESULT_OK, new Intent()).getStringArrayListExtra("permissions"));
        assertEquals("Come and play with me!", answer(RESULT_OK, new Intent().putExtra("request", "req-1")).getStringExtra("message"));
        assertEquals(Arrays.asList("success:req-1"), results);
    }

    @Test
    public void postSharesTheLink() {
        sdk().postFacebook("https://example.com/game", game, results);
        // A post needs only one answer: the share screen carries the link as its data and reports
        // "Success".
        assertEquals("https://example.com/game", answer(RESULT_OK, new Intent()).getDataString());
        assertEquals(Arrays.asList("success:Success"), results);
    }

    @Test
    public void cancelsAndErrors() {
        // Five runs in order: a cancelled login, a login error, a request cancelled after login, a
        // cancelled post, and a post from a non-activity context.
        sdk().inviteFacebook(game, results);
        answer(RESULT_CANCELED, null);
        sdk().inviteFacebook(game, results);
        answer(RESULT_OK, new Intent().putExtra("error", "login failed"));
        sdk().inviteFacebook(game, results);
        answer(RESULT_OK, new Intent());
        answer(RESULT_CANCELED, null);
        sdk().postFacebook("https://example.com/game", game, results);
        answer(RESULT_CANCELED, null);
        sdk().postFacebook("https://example.com/game", RuntimeEnvironment.getApplication(), results);
        assertEquals(Arrays.asList("error:cancel", "error:login failed", "error:cancel", "error:cancel"), results.subList(0, 4));
        // Nothing is answered for the last run, and its error text is only checked by prefix.
        assertTrue(results.get(4).startsWith("error:Exception "));
    }
}
