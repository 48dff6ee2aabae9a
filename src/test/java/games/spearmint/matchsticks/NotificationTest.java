/*
 * Robolectric tests of the local reminder notifications and the push-message service. A resume
 * schedules an AlarmManager alarm; firing it runs LocalNotifManager, which posts a notification
 * for the type stored under the notif preference, advances that type and schedules the next alarm.
 * The helpers read alarms and posted notifications from the system services' shadows.
 */
package games.spearmint.matchsticks;

import static games.spearmint.matchsticks.GameTestSupport.idle;
import static games.spearmint.matchsticks.GameTestSupport.launch;
import static games.spearmint.matchsticks.GameTestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000;

    private final Application mContext = RuntimeEnvironment.getApplication();
    /**
     * These are the same default preferences the game code uses, so values written here are what
     * LocalNotifManager reads.
     */
    private final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void resumeSchedulesTheReminderWhichPostsAndSchedulesTheNext() throws Exception {
        launch();
        idle(1000);
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The first reminder is due about 24 hours after launch; the 1000 ms tolerance absorbs the
        // idle(1000) that has already run.
        assertEquals(24 * HOUR, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
        assertEquals(1, mPreferences.getInt("notif", 0));

        // Sending the alarm's PendingIntent delivers its broadcast, and idle(0) lets the receiver
        // run.
        alarm.operation.send();
        idle(0);
        Notification notification = notifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).startsWith("Infinite Mode!"));
        assertEquals(R.drawable.ic_stat_name, notification.getSmallIcon().getResId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, mPreferences.getInt("notif", 0));
        // This is an exact match, without tolerance, because idle(0) does not move the clock; the
        // next reminder is 48 hours away.
        assertEquals(SystemClock.elapsedRealtime() + 48 * HOUR, alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void rotationWrapsFromThreeToOneAndTypeZeroPostsNothing() {
        mPreferences.edit().putInt("notif", 3).commit();
        // Calls the receiver directly, without launching the game. Type 3 posts a notification and
        // wraps the stored type back to 1.
        new LocalNotifManager().onReceive(mContext, new Intent(mContext, LocalNotifManager.class));
        assertEquals(1, notifications().size());
        assertEquals(1, mPreferences.getInt("notif", 0));

        mPreferences.edit().putInt("notif", 0).commit();
        new LocalNotifManager().onReceive(mContext, new Intent(mContext, LocalNotifManager.class));
        // Type 0 posts nothing, the count stays at the one earlier notification, and the stored
        // type stays 0 instead of advancing.
        assertEquals(1, notifications().size());
        assertEquals(0, mPreferences.getInt("notif", -1));
    }

    @Test
    public void pushMessageReachesOnMessageReceivedWithItsData() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(mContext.getPackageName());
        List<ResolveInfo> services = mContext.getPackageManager().queryIntentServices(event, 0);
        // Checks that the merged manifest routes the messaging action to FirMessagingService.
        assertEquals(FirMessagingService.class.getName(), services.get(0).serviceInfo.name);

        // The extras of the start intent arrive as the message's data map, so title becomes
        // {title=Play now} in the log.
        Robolectric.buildService(FirMessagingService.class, event.putExtra("title", "Play now")).create().startCommand(0, 1);
        assertEquals("[message received {title=Play now}]", logs("FirebaseMessaging").toString());
    }
}
