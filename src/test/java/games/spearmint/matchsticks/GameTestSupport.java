/*
 * Static helpers shared by the Robolectric tests: launching the game activity, advancing the main
 * looper, watching a condition task by task, removing the network, and reading log messages by
 * tag. They share no state of their own; everything they touch lives in Robolectric's per-test
 * environment.
 */
package games.spearmint.matchsticks;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as Android does and reads what the stand-ins report. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. Every call
     * builds a new GameActivity, so a second launch in one test creates a second, live instance.
     */
    static ActivityController<GameActivity> launch() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due; idle(0) runs
     * only work that is already due.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread's due tasks one by one; true when the condition held after any of them. */
    static boolean heldWhileRunning(BooleanSupplier condition) {
        // If the looper is already idle, the loop never runs and the result is false, even when
        // the condition holds right now. The condition is checked only after each task, never
        // before the first.
        boolean held = false;
        while (!shadowOf(getMainLooper()).isIdle()) {
            shadowOf(getMainLooper()).runOneTask();
            held |= condition.getAsBoolean();
        }
        return held;
    }

    /**
     * With a null active network, code that checks connectivity sees the device as offline; this
     * does not change the network state that code read earlier.
     */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Returns only the message text, in logged order, for the one tag. ShadowLog keeps lines until
     * cleared, so results add up across launches within a test.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
