/*
 * One Robolectric test that launches the game twice in the same test environment. After the first
 * launch it checks the application class, the Crashlytics log, the notification channel and the
 * price string. The second launch checks that the new_install event was tracked only once across
 * both launches, in both analytics logs.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchStartsServicesTracksInstallOnceAndPricesProducts() {
        GameActivity activity = launch().get();
        // The 1500 ms wait lets the delayed launch work finish, including the billing callbacks
        // that supply the prices.
        idle(1500);

        assertTrue(activity.getApplication() instanceof Game);
        assertTrue(logs("Fabric").get(0).startsWith("Crashlytics started"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("general_notif"));
        // Prices come back as sku_price pairs joined by commas, for example remove_ads with $1.99
        // becomes remove_ads_$1.99.
        assertEquals("remove_ads_$1.99,hints_10_$0.99", activity.getLocalizedPrice());

        launch();
        idle(1500);
        // The log is not cleared between launches, so a count of 1 means the second launch tracked
        // no new install.
        assertEquals(1, logs("Answers").stream().filter(m -> m.startsWith("custom new_install")).count());
        assertEquals(1, logs("AppEventsLogger").stream().filter(m -> m.startsWith("event new_install")).count());
    }
}
