/*
 * Robolectric tests of high-score submission, the sign-in prompt and the leaderboard screen,
 * driven through JNIHelper. Submissions are read from the LeaderboardsClient log, and prompts from
 * the intents the activity starts. The expected board names show the game-mode mapping the tests
 * rely on: 1 is INFINITY, 2 is MOVES and 3 is TIME.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Pops the next started intent, or returns null when none was started, so each started
     * activity is seen once.
     */
    private static Intent nextStarted(GameActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signedInScoreGoesToItsLeaderboardAndLeaderboardsShow() {
        // Setting google_sign_in before launch makes the game treat the player as signed in
        // without prompting.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("google_sign_in", true).commit();
        GameActivity activity = launch().get();
        idle(100);
        JNIHelper.updateHighScore(2, 500);
        idle(100);
        assertEquals("[submitted 500 to YOUR_LEADERBOARD_MOVES_HIGH_SCORE]", logs("LeaderboardsClient").toString());

        JNIHelper.showLeaderboard();
        idle(100);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, nextStarted(activity).getAction());
    }

    @Test
    public void signInIsOfferedOnceAfterAScoreOverOneThousand() {
        GameActivity activity = launch().get();
        JNIHelper.updateHighScore(1, 1000);
        idle(100);
        // A score of exactly 1000 does not prompt, while 1001 does, so the threshold is strictly
        // above 1000.
        assertNull(nextStarted(activity));
        JNIHelper.updateHighScore(1, 1001);
        idle(100);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, nextStarted(activity).getAction());
        JNIHelper.updateHighScore(1, 2000);
        idle(100);
        // After one prompt, a higher score asks nothing more.
        assertNull(nextStarted(activity));

        // Even a fresh activity does not prompt again, so the record of having asked outlives the
        // activity.
        activity = launch().get();
        JNIHelper.updateHighScore(1, 3000);
        idle(100);
        assertNull(nextStarted(activity));
    }

    @Test
    public void signInResultSubmitsTheBestScoreThenShowsLeaderboardsOrStaysSignedOut() {
        GameActivity activity = launch().get();
        JNIHelper.updateHighScore(3, 1500);
        idle(100);
        Intent signIn = nextStarted(activity);
        // A cancelled sign-in leaves the player signed out, so the later score is not submitted.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        JNIHelper.updateHighScore(3, 100);
        idle(100);
        assertTrue(logs("LeaderboardsClient").isEmpty());

        JNIHelper.showLeaderboard();
        idle(100);
        signIn = nextStarted(activity);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // RESULT_OK completes sign-in. The best score, 1500, is submitted rather than the later
        // 100, and the leaderboard screen opened by showLeaderboard then follows.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        idle(100);
        assertEquals("[submitted 1500 to YOUR_LEADERBOARD_TIME_HIGH_SCORE]", logs("LeaderboardsClient").toString());
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, nextStarted(activity).getAction());

        ShadowLog.clear();
        // A new launch submits straight away, so the successful sign-in persists across
        // activities.
        launch();
        JNIHelper.updateHighScore(1, 10);
        idle(100);
        assertEquals("[submitted 10 to YOUR_LEADERBOARD_INFINITY_HIGH_SCORE]", logs("LeaderboardsClient").toString());
    }
}
