/*
 * Robolectric tests of event tracking and user properties sent through JNIHelper, read back from
 * the Answers and AppEventsLogger log tags. setUp launches the game, waits for launch-time events,
 * then clears the log so each test sees only its own lines.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() {
        launch();
        idle(1500);
        ShadowLog.clear();
    }

    @Test
    public void trackEventSendsTypedAttributesToBothServicesOneSecondLater() {
        // The parameters mix a string, an int, a double, a boolean and a nested object. The
        // expected output drops the nested extra from both services, logs keys in sorted order,
        // and reports the boolean as 1 to Answers but as true to AppEventsLogger.
        JNIHelper.trackEvent("game_over", "{\"mode\":\"time\",\"level\":3,\"ratio\":0.5,\"won\":true,\"extra\":{\"a\":1}}");
        // Delivery is delayed: nothing at 900 ms and both services by 1100 ms, which brackets the
        // one-second delay.
        idle(900);
        assertTrue(logs("Answers").isEmpty());

        idle(200);
        assertEquals("[custom game_over {level=3, mode=time, ratio=0.5, won=1}]", logs("Answers").toString());
        assertEquals("[event game_over {level=3, mode=time, ratio=0.5, won=true}]", logs("AppEventsLogger").toString());
    }

    @Test
    public void namedEventsEmptyAndMalformedParamsAndUserProperties() {
        JNIHelper.trackEvent("Level_Up", "");
        idle(10);
        // Level_Up also maps to the fb_mobile_level_achieved event, which is sent at once, ahead
        // of the delayed Level_Up itself; empty params give an empty attribute map.
        assertEquals("[event fb_mobile_level_achieved]", logs("AppEventsLogger").toString());
        idle(1000);
        assertEquals("[event fb_mobile_level_achieved, event Level_Up]", logs("AppEventsLogger").toString());
        assertEquals("[custom Level_Up {}]", logs("Answers").toString());

        ShadowLog.clear();
        JNIHelper.trackEvent("broken", "{\"mode\":");
        // Malformed JSON drops the event for both services, even after the full delay.
        idle(1100);
        assertTrue(logs("Answers").isEmpty());
        assertTrue(logs("AppEventsLogger").isEmpty());

        JNIHelper.updateUserProperty("tier", "gold");
        idle(10);
        // User properties are not delayed: they are logged within 10 ms.
        assertEquals("[user properties {tier=gold}]", logs("AppEventsLogger").toString());
    }
}
