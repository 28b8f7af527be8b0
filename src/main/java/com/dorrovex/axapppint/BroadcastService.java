/*
 * Handles an intent passed on by a wakeful receiver for a cloud message. For a regular message
 * carrying a "message" extra, it adds that number to a counter in the "membership" preferences,
 * posts a notification with the new total, and asks the main activity to refresh its drawer menu.
 * The wake lock is released only when the extras are non-empty, and preferences are reached
 * through MainActivity.context.
 */
package com.dorrovex.axapppint;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class BroadcastService extends IntentService {
	/**
	 * A fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	private static int notification_id = 1001;
	

	public BroadcastService() {
		super("BroadcastService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("line","1");
		Bundle extras = intent.getExtras();
		Log.i("line","2");
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		Log.i("line","3");
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle

			// only regular messages produce a notification
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i("line","4");
				doSendNotification(intent);
				Log.i("line","10");
			}
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			MyBroadcastReceiver.completeWakefulIntent(intent);
		}

	}
	
	/**
	 * The extra is parsed as an int and added to the stored count. For example, a stored 2 and a
	 * message "3" give "5 new blogs available", and 5 is written back so the next message keeps
	 * counting. A total of exactly 1 uses the singular label. A null extra stores nothing and
	 * posts nothing.
	 */
	public void doSendNotification(Intent intent) {
		Log.i("line","5 - 1");
		SharedPreferences prefs = MainActivity.context
				.getSharedPreferences("membership", Context.MODE_PRIVATE);
		Log.i("line","5 - 11");
		Long currentcount = prefs.getLong(MainActivity.BLOGS_COUNTER, 0);
		Log.i("line","5 - 2");
		String msg = intent.getStringExtra("message");
		if (msg != null) {
			Log.i("line","5 - 3");
			long blogcount = Integer.parseInt(msg) + currentcount;
			String label = "blogs";
			if (blogcount == 1) {
				label = "blog";
			}
			String boadcastmsg = blogcount + " new " +label+" available";
			Log.i("line","5 - 4");
			prefs.edit().putLong(MainActivity.BLOGS_COUNTER, blogcount).commit();
			Log.i("line","5");
			sendNotification(boadcastmsg);
			Log.i("line","9");
		}
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg) {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.title_activity_main))
				.setContentText(msg);
		
		Log.i("line","6");
		// Tapping opens MainActivity with EXTRAS_SENT set to "true". SINGLE_TOP reuses an instance
		// already on top, and FLAG_UPDATE_CURRENT makes the pending intent with request code 0
		// carry these latest extras.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("EXTRAS_SENT", "true");
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(pi);
		Log.i("line","7");
		mNotificationManager.notify(notification_id, mBuilder.build());
		Log.i("line","8");
		
		// onHandleIntent runs off the UI thread, so the drawer refresh is handed to
		// MainActivity.SELF through runOnUiThread.
		new Thread() {
            public void run() {
                MainActivity.SELF.runOnUiThread(new Runnable() {
                    public void run() {
                    	MainActivity.refreshDrawerMenu();
                    }
                });
            }
		}.start();
	}
}
