/*
 * Drives LoginActivity, which MainActivity opens when no member is stored, through its input
 * checks, the stored result and the timed hand-off back to MainActivity. It also checks that
 * LoginActivity and LoginLayout judge numbers alike. Each test begins with empty preferences, so
 * the first start of MainActivity always leads to the login.
 */
package com.dorrovex.axapppint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppSetup {

	MainActivity main;
	LoginActivity login;

	private void startLogin() {
		main = startMain();
		// The recorded intent that MainActivity sent is reused, so LoginActivity receives what a
		// device would deliver to it.
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The window manager gives the window focus; Robolectric leaves that to the test.
		login.onWindowFocusChanged(true);
	}

	private void submit(String name, String number) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.usermembership)).setText(number);
		login.findViewById(R.id.submitbtn).performClick();
	}

	@Test
	public void loginRefusesEmptyAndWrongInputThenStoresAValidMember() {
		startLogin();
		// loginbg is 240 x 120, the banner 320 wide: its height keeps the proportions, once.
		ImageView banner = (ImageView) login.findViewById(R.id.loginbanner);
		// 120 × 320 / 240 = 160.
		assertEquals(320, banner.getWidth());
		assertEquals(160, banner.getLayoutParams().height);
		// A second focus event must not scale the already scaled height again.
		login.onWindowFocusChanged(true);
		assertEquals(160, banner.getLayoutParams().height);

		submit("", "");
		assertEquals("Name and membership/ customer number cannot be emty", ShadowToast.getTextOfLatestToast());
		submit("", "1234567");
		assertEquals("Name cannot be emty", ShadowToast.getTextOfLatestToast());
		submit("Ann", "");
		assertEquals("Membership/ customer number cannot be emty", ShadowToast.getTextOfLatestToast());
		submit("Ann", "123");
		assertEquals("Incorrect Membership Number", ShadowToast.getTextOfLatestToast());
		// A refused number writes nothing at all, not even the name, and the login stays open.
		assertTrue(prefs().getAll().isEmpty());
		assertFalse(login.isFinishing());

		submit("Ann", "1234567A");
		assertEquals("Ann", prefs().getString(MainActivity.USERNAME, ""));
		assertEquals("1234567A", prefs().getString(MainActivity.MEMBERSHIP_NUMBER, ""));
		assertEquals(MainActivity.MEMBERSHIP_V2, prefs().getString(MainActivity.MEMBERSHIP_VERSION, ""));
		// The latest dialog is the one the valid submit opened.
		ProgressDialog verifying = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(verifying.isShowing());
		assertEquals("Verifying...", shadowOf(verifying).getMessage());

		// Drawing main for 2.5 s lets the delayed hand-off run. By then the login has finished,
		// the dialog is gone, and main shows its drawer open under its own activity title.
		runFrames(main, 2500);
		assertTrue(login.isFinishing());
		assertFalse(verifying.isShowing());
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		assertEquals(main.getString(R.string.title_activity_main), main.getSupportActionBar().getTitle());
		// One more second closes the drawer, which puts back the Home title and logs the Home
		// screen view.
		runFrames(main, 1000);
		assertFalse(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		assertEquals("Home", main.getSupportActionBar().getTitle());
		assertTrue(tracked("view: Home Screen"));
	}

	@Test
	public void backClosesTheLoginAndTheApp() {
		startLogin();
		// Back must finish MainActivity as well as the login.
		login.onBackPressed();
		assertTrue(login.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void bothCopiesOfTheNumberRulesAcceptTheFourFormatsAndNothingElse() {
		startMain();
		// The first five numbers are accepted, three as version 1 and two as version 2. The rest
		// are near misses of those shapes, and both copies of the rule must refuse them.
		String[][] cases = { { "ABCD-123456", "MEMBERSHIP_V1" }, { "ABC12345678", "MEMBERSHIP_V1" },
				{ "1234567", "MEMBERSHIP_V1" }, { "1234567A", "MEMBERSHIP_V2" }, { "AB-123456C", "MEMBERSHIP_V2" },
				{ "AB1D-123456", null }, { "AB123456789", null }, { "123456A", null }, { "12345678", null },
				{ "AB-1234567", null }, { "A2-123456C", null }, { "123456", null } };
		for (String[] c : cases) {
			for (int copy = 0; copy < 2; copy++) {
				// Preferences are cleared before each call, so acceptance or refusal is judged
				// only by what that call stored.
				prefs().edit().clear().commit();
				boolean accepted = copy == 0 ? LoginActivity.setMembershipVersion(c[0])
						: LoginLayout.setMembershipVersion(c[0]);
				// The number is passed as the assertion message, so a failure names the case.
				assertEquals(c[0], c[1] != null, accepted);
				if (accepted) {
					assertEquals(c[1], prefs().getString(MainActivity.MEMBERSHIP_VERSION, ""));
					assertEquals(c[0], prefs().getString(MainActivity.MEMBERSHIP_NUMBER, ""));
				} else {
					assertTrue(c[0], prefs().getAll().isEmpty());
					assertEquals("Incorrect Membership Number", ShadowToast.getTextOfLatestToast());
				}
			}
		}
	}
}
