/*
 * Posts a status-bar notification that opens DashboardActivity. pushNotification builds the launch
 * intent with the text and a position extra, stores it and the text in static fields, and passes
 * them to buildNotification. That method wraps the intent in a PendingIntent, sets style and
 * priority by SDK level, adds the default sound and posts the notification under a random id.
 * Every call overwrites the shared static fields.
 */
package com.app.tattto.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.app.tattto.DashboardActivity;
import com.bahubalitattoo.bahubali.R;

import java.util.Random;

public class NotificationHelper {

	private static String notificationText = "";
	private static Intent intent;

	private static void buildNotification(Intent nintent, CharSequence notiText,
			Context context) {
		// Random id from 0 to 99998, used both as the PendingIntent request code and the
		// notification id. Separate calls therefore normally post separate notifications, each
		// keeping its own extras, while two calls drawing the same id replace one another.
		int id = new Random().nextInt(99999);
		String appName = context.getResources().getString(R.string.app_name);

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code and intent.
		PendingIntent notifyIntent = PendingIntent.getActivity(context.getApplicationContext(),
				id, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);

		// Lollipop and later also set an accent color and use default priority; older releases get
		// high priority on Jelly Bean and up and max priority below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int color = Color.parseColor("#00ffffff");

			builder.setContentIntent(notifyIntent).setTicker(notiText)
					.setStyle(new Notification.BigTextStyle().bigText(notiText)).setWhen(System.currentTimeMillis()).setAutoCancel(true)
					.setColor(color).setContentText(notiText).setContentTitle(appName)
					.setLights(Color.parseColor("#e22b49"), 500, 500).setSmallIcon(R.mipmap.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

			builder.setPriority(Notification.PRIORITY_DEFAULT);

		} else {

			builder.setContentIntent(notifyIntent).setTicker(notiText).setWhen(System.currentTimeMillis())
					.setStyle(new Notification.BigTextStyle().bigText(notiText)).setAutoCancel(true)
					.setContentText(notiText).setContentTitle(appName)
					.setLights(Color.parseColor("#e22b49"), 500, 500).setSmallIcon(R.mipmap.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				builder.setPriority(Notification.PRIORITY_HIGH);
			} else {
				builder.setPriority(Notification.PRIORITY_MAX);
			}
		}

		// use default
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Both branches end up with the system's default notification sound.
		builder.setSound(alarmSound);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);

		// build notification
		Notification n = builder
				.build();

		mNotificationManager.notify(id, n);
	}

	public static void pushNotification(String notiText, Context appContext) {
		try {
			intent = new Intent(appContext, DashboardActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("notificationDetails", notiText);
			intent.putExtra("position", 3);
			notificationText = notiText;
			// Any failure building or posting the notification is caught here and only printed.
			buildNotification(intent, notificationText, appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
