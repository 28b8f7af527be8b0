/*
 * Opens Settings as a stored version 1 member and walks the form through its states. Submit is
 * enabled only while the fields differ from what is stored. A refused number leaves every stored
 * field as it was, while an accepted one updates all three, disables submit and hides the
 * keyboard.
 */
package com.dorrovex.axapppint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppSetup {

	@Test
	public void settingsEnableSubmitOnlyForChangesAndStoreOnlyAValidNumber() {
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);
		MainActivity main = startMain();
		main.selectItem(7);
		runFrames(main, 100);
		View screen = main.settingsFrag.getView();
		EditText name = (EditText) screen.findViewById(R.id.s_username);
		EditText number = (EditText) screen.findViewById(R.id.s_usermembership);
		View submit = screen.findViewById(R.id.s_submitbtn);
		InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertEquals("Settings", main.getSupportActionBar().getTitle());
		assertEquals("Customer number", ((TextView) screen.findViewById(R.id.memberstr)).getText().toString());
		assertEquals("Ann", name.getText().toString());
		assertEquals("1234567", number.getText().toString());
		// The fields start from the stored values, so nothing differs yet.
		assertFalse(submit.isEnabled());

		name.setText("Bob");
		assertTrue(submit.isEnabled());
		name.setText("Ann");
		// Typing back the stored name disables submit again, so the form compares against what is
		// stored.
		assertFalse(submit.isEnabled());

		name.setText("Bob");
		number.setText("12");
		submit.performClick();
		assertEquals("Incorrect Membership Number", ShadowToast.getTextOfLatestToast());
		// The new name is not saved either when the number is refused.
		assertEquals("Ann", prefs().getString(MainActivity.USERNAME, ""));
		assertEquals("1234567", prefs().getString(MainActivity.MEMBERSHIP_NUMBER, ""));

		number.setText("AB-123456C");
		// The keyboard is raised first so that its closing after submit can be seen.
		keyboard.showSoftInput(number, 0);
		submit.performClick();
		assertEquals("Details updated successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Bob", prefs().getString(MainActivity.USERNAME, ""));
		assertEquals("AB-123456C", prefs().getString(MainActivity.MEMBERSHIP_NUMBER, ""));
		assertEquals(MainActivity.MEMBERSHIP_V2, prefs().getString(MainActivity.MEMBERSHIP_VERSION, ""));
		// The fields now match what is stored, so submit is disabled.
		assertFalse(submit.isEnabled());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// The drawer opening over Settings hides the keyboard.
		keyboard.showSoftInput(name, 0);
		main.mDrawerLayout.openDrawer(main.mDrawerList);
		runFrames(main, 400);
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		// Leaving and reopening Settings rebuilds its view, and the label now follows the version
		// 2 number just stored.
		main.selectItem(0);
		runFrames(main, 100);
		main.selectItem(7);
		runFrames(main, 100);
		assertEquals("Membership number",
				((TextView) main.settingsFrag.getView().findViewById(R.id.memberstr)).getText().toString());
	}
}
