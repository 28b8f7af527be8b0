/*
 * Base class for the Robolectric tests. Each test starts from cleared MainActivity statics and
 * builds its state through the membership preferences file, which the app also reads, before
 * launching MainActivity as the launcher would. Tests call runFrames wherever a drawer slide or a
 * fragment change must settle before they check it.
 */
package com.dorrovex.axapppint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: MainActivity's statics outlive one test in Robolectric, so they are reset
 * first; the app is started from the launcher intent that the manifest gives.
 */
public abstract class AppSetup {

	@Before
	public void resetStatics() {
		// Without this reset, a screen left open by an earlier test would be restored on the next
		// start, as NavigationTest's restart check shows within one test.
		MainActivity.activeFragment = -1;
		MainActivity.SELF = null;
		MainActivity.context = null;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("membership", Context.MODE_PRIVATE);
	}

	static void storeMember(String name, String number, String version) {
		prefs().edit().putString(MainActivity.USERNAME, name).putString(MainActivity.MEMBERSHIP_NUMBER, number)
				.putString(MainActivity.MEMBERSHIP_VERSION, version).commit();
	}

	/** Whether the analytics stand-in logged this view or event. */
	static boolean tracked(String line) {
		// ShadowLog gathers every line logged under the stub's tag. The list's text is searched,
		// so a line that only contains the given words also matches.
		return ShadowLog.getLogsForTag("EasyTracker").toString().contains(line);
	}

	static Intent launchIntent() {
		// Null when the manifest declares no launcher activity for the package.
		return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
	}

	/**
	 * Lets time pass while drawing the window every 20 ms as a screen does: Robolectric draws no
	 * frames, and the drawer only slides when it is drawn.
	 */
	static void runFrames(Activity activity, long ms) {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw. Time moves in 20 ms steps: 100 ms gives five frames, and any value
		// from 1 to 19 still gives one.
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			root.draw(screen);
		}
	}
}
