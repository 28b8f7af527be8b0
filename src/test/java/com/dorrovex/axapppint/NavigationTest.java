/*
 * Each test starts MainActivity with a stored version 1 member, so no login opens. It then moves
 * between screens by drawer clicks, by selectItem calls or by the screens' own buttons. After each
 * move, runFrames lets the fragment transaction and the drawer animation finish before the
 * fragment, the title or the visible views are checked. No web content is fetched: the tests read
 * what the WebView shadow recorded and call the page's WebViewClient directly to end a load or tap
 * a link.
 */
package com.dorrovex.axapppint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppSetup {

	MainActivity main;

	@Before
	public void startAsMember() {
		storeMember("Ann", "1234567", MainActivity.MEMBERSHIP_V1);
		main = startMain();
	}

	private Fragment screen() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String title() {
		return main.getSupportActionBar().getTitle().toString();
	}

	/** The view on screen that shows this text, or null. */
	private View shown(String text) {
		ArrayList<View> found = new ArrayList<View>();
		main.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Only a view that is shown counts, since screens or rows that are off screen can carry
		// the same text. The first match in tree order wins.
		for (View v : found)
			if (v.isShown())
				return v;
		return null;
	}

	@Test
	public void drawerItemsShowTheirScreensAndTitles() {
		String[] titles = { "Home", "Plan", "MyGlobe", "Case management", "Telephone services", "Blog", "Twitter",
				"Settings" };
		Class<?>[] screens = { HomeFragment.class, PlanFragment.class, MyGlobeFragment.class, CaseFragment.class,
				TelephoneFragment.class, BlogFragment.class, TwitterFragment.class, SettingsFragment.class };
		for (int i = 0; i < 8; i++) {
			// No row view is passed; the drawer's click listener receives only the position and
			// the id.
			main.mDrawerList.performItemClick(null, i, i);
			runFrames(main, 100);
			assertEquals(titles[i], title());
			assertTrue(titles[i], screens[i].isInstance(screen()));
			// The Refresh menu item appears only on Blog, item 5, and Twitter, item 6.
			assertEquals(titles[i], i == 5 || i == 6, shown("Refresh") != null);
		}
		// Plan is logged with the member's version, which is v1 from startAsMember.
		for (String view : new String[] { "Home Screen", "Plan Screen - v1", "Case Management Screen",
				"Telephone Services Screen", "Blog Screen", "Twitter Screen", "Settings Screen" })
			assertTrue(view, tracked("view: " + view));

		// Opening the drawer shows the app's title, closing it the screen's again.
		main.mDrawerLayout.openDrawer(main.mDrawerList);
		// 400 ms, twenty frames, lets the drawer slide fully open before the title is read.
		runFrames(main, 400);
		assertEquals("Member Services", title());
		main.mDrawerLayout.closeDrawer(main.mDrawerList);
		runFrames(main, 400);
		// Settings was the last item the loop opened.
		assertEquals("Settings", title());

		// The Home/Up button opens and closes the drawer.
		shadowOf(main).clickMenuItem(android.R.id.home);
		runFrames(main, 400);
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		shadowOf(main).clickMenuItem(android.R.id.home);
		runFrames(main, 400);
		assertFalse(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));

		// Back with the drawer open only closes it; then Back opens it, and a second Back finishes.
		main.mDrawerLayout.openDrawer(main.mDrawerList);
		runFrames(main, 400);
		main.onBackPressed();
		runFrames(main, 400);
		assertFalse(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		runFrames(main, 400);
		assertTrue(main.mDrawerLayout.isDrawerOpen(main.mDrawerList));
		assertFalse(main.isFinishing());
		// No frames are needed here, because finishing is recorded as soon as Back is handled.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeRowsOpenTheirScreensAndTheBannerKeepsItsProportions() {
		ListView list = (ListView) main.findViewById(R.id.home_list);
		// homebanner is 240 x 80, the screen 320 wide.
		BitmapDrawable banner = (BitmapDrawable) list.getAdapter().getView(0, null, list).getBackground();
		// Row 0's background is the banner bitmap scaled to the list width: 80 × 320 / 240 =
		// 106.67, kept as 106.
		assertEquals(320, banner.getBitmap().getWidth());
		assertEquals(106, banner.getBitmap().getHeight());

		// Row 0, the banner, and row 1 both leave Home on screen. Rows 2 to 5 open Plan, MyGlobe,
		// Blog and Twitter.
		Class<?>[] screens = { HomeFragment.class, HomeFragment.class, PlanFragment.class, MyGlobeFragment.class,
				BlogFragment.class, TwitterFragment.class };
		for (int row = 0; row < screens.length; row++) {
			main.selectItem(0);
			runFrames(main, 100);
			// The list is looked up again after returning Home, so the click reaches the list that
			// is on screen now.
			list = (ListView) main.findViewById(R.id.home_list);
			list.performItemClick(null, row, row);
			runFrames(main, 100);
			assertTrue("row " + row, screens[row].isInstance(screen()));
		}
	}

	@Test
	public void planShowsThePageAndOpensTheLoginOfTheMembersVersion() {
		String[] versions = { MainActivity.MEMBERSHIP_V1, MainActivity.MEMBERSHIP_V2 };
		String[] pages = { "customer number", "membership number" };
		String[] addresses = { "https://international.insurer.example/CustomerOnline",
				"https://customeronline.insurer.example/UkCol/" };
		// Each pass stores one version and then opens Home followed by Plan. Plan is therefore
		// built anew and reads the version just stored.
		for (int v = 0; v < 2; v++) {
			storeMember("Ann", "1234567", versions[v]);
			main.selectItem(0);
			runFrames(main, 100);
			main.selectItem(1);
			runFrames(main, 100);
			View page = screen().getView();
			WebView web = (WebView) page.findViewById(R.id.planwebview);
			// Plan loads its page as data rather than from an address. The text names a customer
			// number for version 1 and a membership number for version 2.
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(pages[v]));
			View login = page.findViewById(R.id.planbutton);
			assertEquals(View.GONE, login.getVisibility());
			// Calling onPageFinished directly is how the test ends the load. The login button and
			// the text below it appear only after this call.
			shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
			assertEquals(View.VISIBLE, login.getVisibility());
			assertEquals(View.VISIBLE, page.findViewById(R.id.plantextview).getVisibility());

			// The click opens the browser at the version's login address. It also logs a button
			// event whose label and value both carry the version number, 1 or 2.
			login.performClick();
			Intent browser = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertTrue(browser.getDataString().startsWith(addresses[v]));
			assertTrue(tracked("event: ui_action, button_press, plan_v" + (v + 1) + "_login_button, " + (v + 1)));
		}
	}

	@Test
	public void myGlobeOpensItsLoginAndLeadsToTheProviderListAndBack() {
		main.selectItem(2);
		runFrames(main, 100);
		View page = screen().getView();
		WebView web = (WebView) page.findViewById(R.id.mgwebview);
		// MyGlobe's text appears once its page is finished, as on Plan.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("MyGlobe"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
		assertEquals(View.VISIBLE, page.findViewById(R.id.mgtextview).getVisibility());
		page.findViewById(R.id.mgbutton).performClick();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("https://international.insurer.example/MyGlobe/"));

		// The Provider list button sits in the MyGlobe page and swaps the screen for
		// ProviderListFrag under its own title.
		shown("Provider list").performClick();
		runFrames(main, 100);
		assertTrue(screen() instanceof ProviderListFrag);
		assertEquals("Provider list", title());
		// Leaving the app here and starting it again in the same process shows the list again.
		main.finish();
		main = startMain();
		runFrames(main, 100);
		// Statics are not reset between this finish and the new start, so the remembered screen
		// comes back.
		assertTrue(screen() instanceof ProviderListFrag);
		assertEquals("Provider list", title());
		shown("Back to MyGlobe").performClick();
		runFrames(main, 100);
		assertTrue(screen() instanceof MyGlobeFragment);
		assertEquals("MyGlobe", title());
	}

	@Test
	public void caseAndTelephoneLinksOpenTheDialerWithoutTheTrunkZero() {
		// Case management is drawer item 3 and Telephone services is item 4. Both pages hand tel:
		// links to the dialer.
		int[] items = { 3, 4 };
		int[] webviews = { R.id.casewebview, R.id.telwebview };
		String[] pages = { "Case management", "Telephone services" };
		for (int i = 0; i < 2; i++) {
			main.selectItem(items[i]);
			runFrames(main, 100);
			WebView web = (WebView) screen().getView().findViewById(webviews[i]);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(pages[i]));
			// Returning true means the WebView does not load the link itself. The dialed number
			// keeps its spaces but loses the "(0) " trunk part, and the logged event's value is 0.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+44 (0) 20 7946 010" + i));
			Intent dial = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:+44 20 7946 010" + i, dial.getDataString());
			assertTrue(tracked("event: ui_action, phone_nb_press, tel:+44 20 7946 010" + i + ", 0"));
		}
	}

	@Test
	public void blogAndTwitterLoadBehindTheDialogAndShowTheErrorScreenOffline() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network state on entry is kept so the test can go back online later.
		NetworkInfo online = cm.getActiveNetworkInfo();
		String[] addresses = { "https://www.healthinsurer.example/en/health-and-country-info/",
				"http://twitter.com/ExampleInsurerIntl" };
		int[] webviews = { R.id.blogwebview, R.id.twitterwebview };
		for (int i = 0; i < 2; i++) {
			main.selectItem(5 + i);
			runFrames(main, 100);
			// The screen's own root, inside the wrapper that the support library puts around it.
			ViewGroup page = i == 0 ? ((BlogFragment) main.blogFrag).rootView : ((TwitterFragment) main.twitterFrag).rootView;
			// The fragment's view is the wrapper, and the screen's root is its first child.
			assertEquals(page, ((ViewGroup) screen().getView()).getChildAt(0));
			WebView web = (WebView) page.findViewById(webviews[i]);
			WebViewClient client = shadowOf(web).getWebViewClient();
			// Each screen shows this dialog while its page loads, and onPageFinished hides it.
			ProgressDialog dialog = i == 0 ? ((BlogFragment) main.blogFrag).pd : ((TwitterFragment) main.twitterFrag).pd;
			// Blog and Twitter load remote addresses rather than asset data.
			assertEquals(addresses[i], shadowOf(web).getLastLoadedUrl());
			assertTrue(dialog.isShowing());
			client.onPageFinished(web, addresses[i]);
			assertFalse(dialog.isShowing());

			if (i == 0) {
				// A tapped link loads and shows; Back then returns to the blog.
				assertTrue(client.shouldOverrideUrlLoading(web, "https://www.healthinsurer.example/en/post"));
				assertEquals("https://www.healthinsurer.example/en/post", shadowOf(web).getLastLoadedUrl());
				client.onPageFinished(web, "https://www.healthinsurer.example/en/post");
				// Back steps back through the WebView's history instead of arming the app's exit,
				// as closingApp staying false shows.
				main.onBackPressed();
				assertEquals(addresses[0], shadowOf(web).getLastLoadedUrl());
				assertFalse(main.closingApp);
				client.onPageFinished(web, addresses[0]);
			}

			// Offline, Refresh shows the error screen once, however often it fails.
			shadowOf(cm).setActiveNetworkInfo(null);
			shadowOf(main).clickMenuItem(R.id.itemRefresh);
			shadowOf(main).clickMenuItem(R.id.itemRefresh);
			// Offline, the first refresh adds the error view and the second adds none. The root
			// therefore goes from one child to two and stays at two, and no loading dialog opens.
			assertEquals(2, page.getChildCount());
			assertFalse(dialog.isShowing());

			// Online again, Refresh reloads and removes it.
			shadowOf(cm).setActiveNetworkInfo(online);
			shadowOf(main).clickMenuItem(R.id.itemRefresh);
			// Back online, one refresh removes the error view and shows the dialog again for the
			// reload.
			assertEquals(1, page.getChildCount());
			assertTrue(dialog.isShowing());
		}
	}

	@Test
	public void drawerActivityShowsTheDrawerLayout() {
		// Started without an intent, only to check that its layout inflates.
		DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
		assertTrue(drawer.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
	}
}
