/*
 * Robolectric tests of the game's system actions (exit, share, support mail, rating and haptics),
 * called through JNIHelper's static methods. The outcomes are read from the activity's shadow:
 * toasts, scheduled alarms, started intents and the GL view's last haptic constant. setUp launches
 * the game and waits 1500 ms so launch-time work is out of the way.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.HapticFeedbackConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActionsTest {

    private GameActivity mActivity;

    @Before
    public void setUp() {
        mActivity = launch().get();
        idle(1500);
    }

    /**
     * Pops the next started activity, requires it to be a chooser, and returns the intent wrapped
     * in EXTRA_INTENT after checking that intent's action. It throws a NullPointerException if
     * nothing was started.
     */
    private Intent startedInside(String action) {
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void secondExitPressWithinFiveSecondsFinishesTheGame() {
        JNIHelper.handleGameExit();
        idle(0);
        // The first press only warns with a toast and does not finish.
        assertEquals("Press again to close Match Sticks.", ShadowToast.getTextOfLatestToast());
        AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
        // Launch has already scheduled an alarm, so the list is cleared here so that the count
        // below measures only the alarm set when the game finishes.
        shadowOf(alarmManager).getScheduledAlarms().clear();

        JNIHelper.handleGameExit();
        idle(0);
        assertEquals("[handleFinishGame]", logs("GameNative").toString());
        // Finishing the game is expected to schedule exactly one alarm.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void exitCountStartsOverAfterFiveSeconds() {
        JNIHelper.handleGameExit();
        // A press a full 5000 ms after the first one counts as a new first press: two toasts and
        // no finish. So the window for the second press is shorter than 5000 ms.
        idle(5000);
        JNIHelper.handleGameExit();
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(logs("GameNative").isEmpty());
    }

    @Test
    public void shareOffersTheShareText() {
        JNIHelper.shareApp();
        idle(0);
        Intent share = startedInside(Intent.ACTION_SEND);
        assertEquals("text/plain", share.getType());
        // Only the start of the text is checked, so anything may be appended after
        // Constants.SHARE_MESSAGE.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(Constants.SHARE_MESSAGE));
    }

    @Test
    public void supportWritesToTheSupportAddressWithTheVersionName() {
        JNIHelper.support();
        idle(0);
        Intent mail = startedInside(Intent.ACTION_SEND);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject ends with the app's version name in parentheses, V1.0.0 in this build.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(V1.0.0)"));
    }

    @Test
    public void rateOpensTheStorePage() {
        JNIHelper.rateApp();
        // rateApp posts its intent through run(), so idle(0) is needed before the started activity
        // can be seen.
        idle(0);
        Intent rate = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=games.spearmint.matchsticks", rate.getDataString());
    }

    @Test
    public void hapticCodesPickTheirFeedback() {
        // Each pair is a game haptic code and the constant it should trigger: 1 gives VIRTUAL_KEY,
        // 2 gives KEYBOARD_TAP and 7 gives LONG_PRESS.
        int[][] cases = {{1, HapticFeedbackConstants.VIRTUAL_KEY}, {2, HapticFeedbackConstants.KEYBOARD_TAP},
                {7, HapticFeedbackConstants.LONG_PRESS}};
        for (int[] pair : cases) {
            JNIHelper.performHapticFeedback(pair[0]);
            // No idle runs between the call and this check, so the feedback must be performed
            // synchronously on the calling thread.
            assertEquals(pair[1], shadowOf(mActivity.getGLSurfaceView()).lastHapticFeedbackPerformed());
        }
    }
}
