package com.dorrovex.axapppint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: MainActivity's statics outlive one test in Robolectric, so they are reset
 * first; the app is started from the launcher intent that the manifest gives.
 */
public abstract class AppSetup {

	@Before
	public void resetStatics() {
		MainActivity.activeFragment = -1;
		MainActivity.SELF = null;
		MainActivity.context = null;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("membership", Context.MODE_PRIVATE);
	}

	static void storeMember(String name, String number, String version) {
		prefs().edit().putString(MainActivity.USERNAME, name).putString(MainActivity.MEMBERSHIP_NUMBER, number)
				.putString(MainActivity.MEMBERSHIP_VERSION, version).commit();
	}

	static Intent launchIntent() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class, launchIntent()).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
