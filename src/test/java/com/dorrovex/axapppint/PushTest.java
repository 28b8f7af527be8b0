/*
 * Sends GCM messages through the receiver the manifest registers, or hands them to
 * BroadcastService directly. Each message should have three effects: the stored unread count grows
 * by the message's number, one notification is posted or updated, and the drawer's Blog row shows
 * the new count. The last test follows the notification's tap intent into MainActivity in three
 * states: cold, running on the blog, and running elsewhere. Opening the blog must clear both the
 * count and the notification.
 */
package com.dorrovex.axapppint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppSetup {

	static Intent gcmMessage(String count) {
		// The action and the package category are what the manifest's receiver matches. The
		// message extra holds, as a string, the number of new posts to add.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
				.putExtra("message", count);
	}

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static String notificationText() {
		// Later messages update this same notification, so its text is replaced rather than a
		// second one being posted.
		Notification n = shadowOf(notifications()).getNotification(1001);
		// Null when nothing is posted or the notification has been cancelled.
		return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static long unread() {
		return prefs().getLong(MainActivity.BLOGS_COUNTER, 0);
	}

	/** The count on the drawer's Blog row as it is on screen. */
	static String drawerCount(MainActivity main) {
		runFrames(main, 100);
		// getChildAt counts the rows laid out on screen, so this assumes the list starts at row 0.
		TextView counter = (TextView) main.mDrawerList.getChildAt(5).findViewById(R.id.counter);
		// A hidden counter reads as an empty string, which is what a count of 0 gives.
		return counter.getVisibility() == View.VISIBLE ? counter.getText().toString() : "";
	}

	/** Delivers a message as the GCM service does, to the receivers the manifest registers. */
	static void deliver(Intent message) {
		app().sendBroadcast(message);
		// Receivers run on the main looper, so it is idled before the results are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesAddToTheUnreadCountAndPostOneNotification() {
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);
		MainActivity main = startMain();
		// The count starts at 2 so that the message's 3 gives 5, proving the number is added
		// rather than stored.
		prefs().edit().putLong(MainActivity.BLOGS_COUNTER, 2).commit();

		deliver(gcmMessage("3"));
		assertEquals(5, unread());
		assertEquals("5 new blogs available", notificationText());
		// The tap opens MainActivity with EXTRAS_SENT set to the string true; the tap test replays
		// this intent.
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(1001).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("true", tap.getStringExtra("EXTRAS_SENT"));
		assertEquals("5", drawerCount(main));

		// Error and deleted-message types are ignored, so neither the count nor the notification
		// changes.
		deliver(gcmMessage("4").putExtra("message_type", "send_error"));
		deliver(gcmMessage("4").putExtra("message_type", "deleted_messages"));
		assertEquals(5, unread());
		assertEquals("5 new blogs available", notificationText());

		prefs().edit().putLong(MainActivity.BLOGS_COUNTER, 0).commit();
		deliver(gcmMessage("1"));
		// From 0, a message of 1 gives the singular wording.
		assertEquals("1 new blog available", notificationText());
	}

	@Test
	public void theServiceDoesTheSameWorkWhileTheAppRuns() throws Exception {
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);
		MainActivity main = startMain();
		prefs().edit().putLong(MainActivity.BLOGS_COUNTER, 2).commit();
		Intent message = gcmMessage("3");
		// Confirms the manifest declares BroadcastService before the test starts it directly.
		assertEquals(BroadcastService.class.getName(), app().getPackageManager()
				.resolveService(new Intent(message).setClass(app(), BroadcastService.class), 0).serviceInfo.name);

		// The poll below waits up to 500 × 10 ms, which is 5 s. Each drawerCount call runs frames,
		// and that is what lets the refresh posted to the main thread reach the list.
		Robolectric.buildService(BroadcastService.class, message).create().startCommand(0, 1);
		// The service works on its own thread and hands the drawer refresh to the main one.
		for (int i = 0; i < 500 && !"5".equals(drawerCount(main)); i++)
			Thread.sleep(10);
		assertEquals(5, unread());
		assertEquals("5 new blogs available", notificationText());
		assertEquals("5", drawerCount(main));
	}

	@Test
	public void aTapOpensTheBlogClearsTheCountAndCancelsTheNotification() {
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);

		// Cold: the app is not running when the message comes.
		deliver(gcmMessage("3"));
		Intent tap = shadowOf(shadowOf(notifications()).getNotification(1001).contentIntent).getSavedIntent();
		// The activity is built from the replayed intent, as a tap would build it.
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, tap).setup();
		MainActivity main = running.get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BlogFragment);
		assertEquals(0, unread());
		assertNull(notificationText());
		assertEquals("", drawerCount(main));

		// Running, on the blog: the blog reloads and the count is cleared. A phone pauses the
		// activity for the new intent and resumes it after.
		deliver(gcmMessage("2"));
		assertEquals("2", drawerCount(main));
		BlogFragment blog = (BlogFragment) main.blogFrag;
		// The dialog is hidden first, so its showing again proves that the blog reloaded.
		blog.pd.hide();
		running.pause().newIntent(tap).resume();
		assertTrue(blog.pd.isShowing());
		assertEquals(0, unread());
		assertNull(notificationText());
		assertEquals("", drawerCount(main));

		// Running, on MyGlobe, the blog never opened: the blog opens on resume.
		resetStatics();
		// A fresh activity from the launch intent, with statics cleared, is an app whose blog was
		// never opened.
		running = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		main = running.get();
		main.selectItem(2);
		deliver(gcmMessage("1"));
		running.pause().newIntent(tap).resume();
		// Frames are run after resume so the fragment switch and the title change have taken
		// effect.
		runFrames(main, 100);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof BlogFragment);
		assertEquals("Blog", main.getSupportActionBar().getTitle());
		assertEquals(0, unread());
		assertNull(notificationText());
	}
}
