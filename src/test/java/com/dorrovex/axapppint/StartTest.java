/*
 * Checks the launcher start: MainActivity opens under the Home title and screen with an eight-row
 * drawer, and the login opens only while no member is stored.
 */
package com.dorrovex.axapppint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppSetup {

	@Test
	public void launcherShowsHomeAndStartsLoginUntilANumberIsStored() {
		assertEquals(MainActivity.class.getName(), launchIntent().getComponent().getClassName());
		MainActivity main = startMain();

		assertEquals("Home", main.getSupportActionBar().getTitle());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(8, drawer.getAdapter().getCount());
		// getItem returns the row's title, and row 7's view carries the cog icon.
		assertEquals("Settings", drawer.getAdapter().getItem(7));
		ImageView icon = (ImageView) drawer.getAdapter().getView(7, null, drawer).findViewById(R.id.icon);
		assertEquals(R.drawable.cog, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// With empty preferences, the first start asks for the login.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Statics are reset so the second start behaves as a new launch, this time with a member
		// stored.
		resetStatics();
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);
		assertNull(shadowOf(startMain()).getNextStartedActivity());
	}
}
