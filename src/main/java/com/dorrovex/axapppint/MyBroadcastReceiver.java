/*
 * Handles GCM pushes announcing new blog posts. For a data message, it adds the count in the
 * message extra to the unread counter stored in the "membership" preferences. It then posts one
 * notification that opens MainActivity on the blog. The static ctx is set only by onReceive and is
 * used by sendNotification, so doSendNotification also depends on an earlier onReceive in this
 * process. The static reset helpers cancel that notification and zero the counter through
 * MainActivity.context.
 */
package com.dorrovex.axapppint;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class MyBroadcastReceiver extends WakefulBroadcastReceiver {
	private static Context ctx;
	/**
	 * A single fixed id, so each new notification replaces the previous one and resetNotifications
	 * can cancel it.
	 */
	private static int notification_id = 1001;

	@Override
	public void onReceive(Context context, Intent intent) {

		ctx = context;
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		String messageType = gcm.getMessageType(intent);

		// Send-error and deleted messages are ignored; only data messages update the counter.
		if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

		} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

		} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			
			SharedPreferences prefs = context.getSharedPreferences("membership", Context.MODE_PRIVATE);
			Long currentcount = prefs.getLong(MainActivity.BLOGS_COUNTER, 0);

			String msg = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
			if (msg != null) {
				// Adds the new count to the stored one; e.g. a stored 2 plus "3" gives "5 new
				// blogs available", and a total of 1 uses "blog". A non-numeric extra makes
				// parseInt throw before anything is stored.
				long blogcount = Integer.parseInt(msg) + currentcount;
				String label = "blogs";
				if(blogcount == 1)
					label = "blog";
				
				String boadcastmsg = blogcount + " new "+label+" available"; 

				prefs.edit().putLong(MainActivity.BLOGS_COUNTER, blogcount).commit();
				
				sendNotification(boadcastmsg);

			}

		}
	}
	
	/**
	 * Counts the same way as onReceive but reads the preferences through MainActivity.context.
	 */
	public void doSendNotification(Intent intent) {
		SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
		Long currentcount = prefs.getLong(MainActivity.BLOGS_COUNTER, 0);
		
		String msg = intent.getStringExtra(MainActivity.EXTRA_MESSAGE);
		if (msg != null) {
			long blogcount = Integer.parseInt(msg) + currentcount;

			String label = "blogs";
			if(blogcount == 1)
				label = "blog";
			
			String boadcastmsg = blogcount + " new "+label+" available"; 

			prefs.edit().putLong(MainActivity.BLOGS_COUNTER, blogcount).commit();
			
			Log.i("broadcaster", "1 - 5");
			sendNotification(boadcastmsg);
			Log.i("broadcaster", "1 - 6");

		}
		
		
	}

	private void sendNotification(String text) {

		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(ctx.getString(R.string.title_activity_main)).setContentText(text);

		Intent intent = new Intent(ctx, MainActivity.class);
		// SINGLE_TOP delivers a tap to a running MainActivity through onNewIntent. EXTRAS_SENT
		// makes it open the blog (screen 5).
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("EXTRAS_SENT", "true");

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pi);
		// After notifying, it asks for a drawer menu refresh; MainActivity skips that unless an
		// instance exists and is visible.
		mNotificationManager.notify(notification_id, mBuilder.build());

		// refresh the main drawer menu
		MainActivity.refreshDrawerMenu();

	}

	public static void resetNotifications() {
		NotificationManager nMgr = (NotificationManager) MainActivity.context.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notification_id);

	}

	/**
	 * Called when the blog is shown; zeroing the counter means the next push's count starts the
	 * total again.
	 */
	public static void resetNotificationsAndCounters() {
		resetNotifications();
		SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
		prefs.edit().putLong(MainActivity.BLOGS_COUNTER, 0).commit();
	}
}
