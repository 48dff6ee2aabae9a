/*
 * Schedules and shows a rotating set of three local notifications. scheduleNotif stores the next
 * message type in shared preferences and sets a one-shot alarm that broadcasts back to this
 * receiver. onReceive shows the stored message and schedules the next one 48 hours later, cycling
 * 1, 2, 3, 1. On Android 8 and later createNotifChannel must run before notifications are shown,
 * since createNotif posts to the same channel id.
 */
package games.spearmint.matchsticks;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class LocalNotifManager extends BroadcastReceiver {
	public static void createNotifChannel(Context context) {
		// Channels exist only from API 26; on older versions the builder ignores the channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "General notifications";
			String description = "Game notifications";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(Constants.NOTIF_CHANNEL_NAME, name, importance);
			channel.setDescription(description);
			channel.enableLights(true);
			channel.setLightColor(Color.YELLOW);
			channel.enableVibration(true);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	public static void cancelNotif(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Uses the same request code and intent as scheduleNotif, so it matches and cancels the
		// pending alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, LocalNotifManager.class), 0);
		if (alarmManager != null) {
			alarmManager.cancel(alarmIntent);
		}
	}

	public static void scheduleNotif(Context context, int type, int hours) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, new Intent(context, LocalNotifManager.class), 0);
		// The type is saved before the alarm is set because the broadcast intent carries no data;
		// onReceive reads it back.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("notif", type).apply();
		if (alarmManager != null) {
			// ELAPSED_REALTIME counts time since boot, including sleep, but does not wake the
			// device. For 48 hours the offset is 48 * 3,600,000 = 172,800,000 ms. set replaces any
			// earlier alarm with the same PendingIntent.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + hours * 1000 * 60 * 60, alarmIntent);
		}
	}

	private static void createNotif(Context context, String title, String body) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Constants.NOTIF_CHANNEL_NAME);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentTitle(title);
		builder.setContentText(body);
		builder.setAutoCancel(true);
		builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
		builder.setSmallIcon(R.drawable.ic_stat_name);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// FLAG_CANCEL_CURRENT replaces any earlier content intent, so a tap always opens
		// GameActivity through a freshly built intent.
		builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			// The fixed id 1 means each new notification replaces the previous one.
			notificationManager.notify(1, builder.build());
		}
	}

	// shows the stored notification and schedules the next one in the rotation
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default 0, meaning nothing was ever scheduled, shows nothing and stops the rotation.
		int type = sp.getInt("notif", 0);
		if (type == 1) {
			createNotif(context, "Infinite Mode!" + "\uD83D\uDE80\uD83D\uDE80\uD83D\uDE80", "\uD83C\uDF3F\uD83C\uDF3F Wake up your brain with Infinite Mode! \uD83D\uDE80");
			scheduleNotif(context, 2, 48);
		} else if (type == 2) {
			createNotif(context, "Play Now!" + "\uD83D\uDE0D\uD83D\uDE0D", "Relaxing helps you make better decisions. \uD83C\uDF3F\uD83C\uDF3F Play Now!");
			scheduleNotif(context, 3, 48);
		} else if (type == 3) {
			createNotif(context, "Play Now!" + "\uD83E\uDD29\uD83E\uDD29", "Play Match Sticks, \uD83D\uDE80 Super charge your mind!" + "\uD83D\uDE1C");
			scheduleNotif(context, 1, 48);
		}
	}
}
