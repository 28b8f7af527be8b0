/*
 * Hosts the app's navigation drawer and swaps content fragments into one frame, recording screen
 * views with Google Analytics. Drawer positions 0 to 7 and the extra screens 8 and 9 all go
 * through selectItem. It creates each fragment on demand, sets the action-bar title, and records
 * the index in the static activeFragment that the back, menu and drawer callbacks read. onCreate
 * publishes the application context and the instance in static fields that LoginLayout and
 * MyBroadcastReceiver use, and it launches LoginActivity when no membership number is stored. A
 * tapped blog notification sets startingFromIntent, and the next onResume opens the blog;
 * isVisible, kept by onResume and onPause, gates the static refresh helpers.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class MainActivity extends SherlockFragmentActivity {

	public final static String EXTRA_MESSAGE = "message";
	private static final String PROPERTY_APP_VERSION = "1.0";
	private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";
	static final String TAG = "GCMAXA";
	public static final String PROPERTY_REG_ID = "registration_id";

	/**
	 * This is seven days in milliseconds: 1000 × 3600 × 24 × 7 = 604,800,000, which still fits in
	 * int arithmetic before it is widened to long.
	 */
	public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
	/**
	 * Static, so it outlives the activity instance within the process; -1 means nothing has been
	 * chosen yet, and onCreate passes it to selectItem to restore the last screen.
	 */
	static int activeFragment = -1;
	/**
	 * Set in onCreate; the static helpers here and in the other classes dereference it, so they
	 * fail if called before any MainActivity was created.
	 */
	static Context context = null;
	static String MEMBERSHIP_VERSION = "MEMBERSHIP_VERSION";
	static String MEMBERSHIP_NUMBER = "NUMBER";
	static String USERNAME = "USERNAME";
	static String MEMBERSHIP_V2 = "MEMBERSHIP_V2";
	static String MEMBERSHIP_V1 = "MEMBERSHIP_V1";

	static String BLOGS_COUNTER = "BLOGS_COUNTER";
	/**
	 * Current instance used by static methods such as resetAll, autoSlideDrawere and closeApp;
	 * resetAll dereferences it without a null check.
	 */
	static MainActivity SELF = null;

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	ActionBarDrawerToggle mDrawerToggle;

	MenuListAdapter mMenuAdapter;
	int[] icon;
	String[] title;
	String[] subtitle;

	/**
	 * Armed by the back press that opens the drawer; a second back press while it is armed
	 * finishes the activity, and closing the drawer disarms it.
	 */
	boolean closingApp = false;

	Fragment homeFrag;
	Fragment planFrag;
	Fragment myglobeFrag;
	Fragment providersFrag;
	Fragment caseFrag;
	Fragment telephoneFrag;
	Fragment blogFrag;
	Fragment twitterFrag;
	Fragment settingsFrag;
	Fragment provlistFrag;

	String regid;

	EasyTracker tracker = null;

	/**
	 * Set when the activity was opened from a blog notification; onResume consumes it.
	 */
	boolean startingFromIntent = false;

	/**
	 * True between onResume and onPause; the static callbacks skip UI updates while it is false.
	 */
	protected boolean isVisible = false;

	String SENDER_ID = "YOUR_GCM_SENDER_ID";

	LoginLayout loginView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		SELF = this;

		setContentView(R.layout.drawer_main);

		// Set the Drawer Menu Items

		// Prepare to create the drawer menu items
		Resources res = getResources();
		// The order here and in icon must match the selectItem cases, because a drawer click
		// passes its list position straight to selectItem.
		title = new String[] { res.getString(R.string.home_title), res.getString(R.string.plan_title),
				res.getString(R.string.providers_title),
				res.getString(R.string.case_title), res.getString(R.string.telephone_title),
				res.getString(R.string.blog_title), res.getString(R.string.twitter_title),
				res.getString(R.string.settings_title) };

		icon = new int[] { R.drawable.home, R.drawable.customerlogo, R.drawable.provlogo, R.drawable.caselogo,
				R.drawable.hotlinelogo, R.drawable.hublogo, R.drawable.twitterlogo, R.drawable.cog

		};

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mDrawerLayout.setFocusableInTouchMode(false);

		// Drawer item click listeners
		mMenuAdapter = new MenuListAdapter(SELF, title, subtitle, icon);
		mDrawerList.setAdapter(mMenuAdapter);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

		// Enabling Home button
		getSupportActionBar().setHomeButtonEnabled(true);

		// Enabling Up navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(SELF, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.drawer_open, /* "open drawer" description for accessibility */
		R.string.drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerClosed(View view) {
				// Closing the drawer cancels a pending two-step exit.
				closingApp = false;
				// Restores the title of the current screen; -1, 8 and 9 have no case and keep
				// whatever title is already set.
				switch (activeFragment) {
				case 0:
					getSupportActionBar().setTitle(R.string.home_title);
					break;
				case 1:
					getSupportActionBar().setTitle(R.string.plan_title);
					break;
				case 2:
					getSupportActionBar().setTitle(R.string.providers_title);
					break;
				case 3:
					getSupportActionBar().setTitle(R.string.case_title);
					break;
				case 4:
					getSupportActionBar().setTitle(R.string.telephone_title);
					break;
				case 5:
					getSupportActionBar().setTitle(R.string.blog_title);
					break;
				case 6:
					getSupportActionBar().setTitle(R.string.twitter_title);
					break;
				case 7:
					getSupportActionBar().setTitle(R.string.settings_title);
					break;

				}
				super.onDrawerClosed(view);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(R.string.title_activity_main);
				// When the settings screen is showing, its keyboard is hidden as the drawer opens.
				if (activeFragment == 7)
					((SettingsFragment) settingsFrag).hideKeyboard();
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		//check if started from selecting a notification
		Intent i = getIntent();
		if (i != null) {
			String extras = i.getStringExtra("EXTRAS_SENT");
			// A notification tap skips the default screen here; onResume then opens the blog
			// instead.
			if (extras != null && extras.equals("true")) {
				startingFromIntent = true;
			} else {
				// Open default view
				selectItem(activeFragment);
			}
		} else {
			// Open default view
			selectItem(activeFragment);
		}

		 //Check if first login
		 SharedPreferences prefs =
		 context.getSharedPreferences("membership", Context.MODE_PRIVATE);
		 String mnb = prefs.getString(MainActivity.MEMBERSHIP_NUMBER, "");
		 
		 // With no stored membership number, LoginActivity is started on top of this activity.
		 if(mnb.length() == 0) {
			 Intent intent = new Intent(this, LoginActivity.class);
			 startActivity(intent);
		 }
	}

	/**
	 * Acts only while the activity is visible. It closes an open drawer. On the blog screen it
	 * also zeroes the unread counter, refreshes the drawer menu and reloads the blog; on any other
	 * screen it only cancels the notification.
	 */
	public static void resetAll() {
		if (SELF.isVisible == true) {
			if (SELF.mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				SELF.mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
			if (activeFragment == 5) {
				MyBroadcastReceiver.resetNotificationsAndCounters();
				SELF.mMenuAdapter.refresh();
				((BlogFragment) SELF.blogFrag).refreshWebview();
			} else {
				MyBroadcastReceiver.resetNotifications();
			}
		}
	}

	public static void refreshDrawerMenu() {
		if (SELF != null && SELF.isVisible == true) {
			SELF.mMenuAdapter.refresh();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Set before resetAll because onNewIntent runs before onResume, and resetAll does nothing
		// while isVisible is false.
		isVisible = true;
		resetAll();
		// Makes the following onResume switch to the blog.
		startingFromIntent = true;
	}

	@Override
	public void onStart() {
		super.onStart();
		tracker = EasyTracker.getInstance();
		tracker.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		tracker.activityStop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.isVisible = true;
		// A notification start opens the blog (screen 5) once. Clearing the flag lets later resumes
		// keep the current screen.
		if (startingFromIntent) {
			selectItem(5);
			startingFromIntent = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		this.isVisible = false;
	}

	static void trackView(String v) {
		EasyTracker.getTracker().sendView(v);

	}

	static void trackEvent(String action_category, String action_type, String action_name, long optional_value) {
		EasyTracker.getTracker().sendEvent(action_category, action_type, action_name, optional_value);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer. Any other item on the blog or Twitter screen reloads
		// that screen's web view; onCreateOptionsMenu shows the refresh item only on those two
		// screens.
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
		} else if (activeFragment == 5) {
			((BlogFragment) blogFrag).refreshWebview();
		} else if (activeFragment == 6) {
			((TwitterFragment) twitterFrag).refreshWebview();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each fragment is created on first use and then reused, so it keeps its instance across
	 * switches.
	 */
	public void selectItem(int position) {
		// update the main content by replacing fragments
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		switch (position) {
		// -1 shows home like 0 but skips the analytics view, so the initial default screen is not
		// counted.
		case -1:
		case 0: // home fragment
			if (homeFrag == null) {
				homeFrag = new HomeFragment();
				((HomeFragment) homeFrag).prepareListener(this);
			}
			getSupportActionBar().setTitle(R.string.home_title);
			ft.replace(R.id.content_frame, homeFrag);

			if (position != -1)
				trackView("Home Screen");
			break;

		case 1: // Plan Details fragment
			if (planFrag == null) {
				planFrag = new PlanFragment();
			}

			getSupportActionBar().setTitle(R.string.plan_title);
			ft.replace(R.id.content_frame, planFrag);

			// Track in GA
			SharedPreferences prefs = context.getSharedPreferences("membership", Context.MODE_PRIVATE);
			String membership = prefs.getString(MainActivity.MEMBERSHIP_VERSION, "");
			// Any stored version other than MEMBERSHIP_V1, including none at all, is tracked as
			// v2.
			if (membership.equals(MEMBERSHIP_V1))
				trackView("Plan Screen - v1");
			else
				trackView("Plan Screen - v2");

			break;

		case 2: // MyGlobe fragment
			if (myglobeFrag == null) {
				myglobeFrag = new MyGlobeFragment();
			}

			getSupportActionBar().setTitle(R.string.myglobe_title);
			ft.replace(R.id.content_frame, myglobeFrag);
			break;

		case 3: // Case Management fragment
			if (caseFrag == null) {
				caseFrag = new CaseFragment();
			}

			getSupportActionBar().setTitle(R.string.case_title);
			ft.replace(R.id.content_frame, caseFrag);
			trackView("Case Management Screen");

			break;

		case 4: // Telephone fragment
			if (telephoneFrag == null) {
				telephoneFrag = new TelephoneFragment();
			}

			getSupportActionBar().setTitle(R.string.telephone_title);
			ft.replace(R.id.content_frame, telephoneFrag);
			trackView("Telephone Services Screen");

			break;

		case 5: // Blog fragment
			SharedPreferences prefs2 = context.getSharedPreferences("membership", Context.MODE_PRIVATE);
			long unreadBlogs = prefs2.getLong(MainActivity.BLOGS_COUNTER, 0);

			// An existing blog fragment reloads only when there are unread posts; a newly created
			// one is not refreshed here.
			if (blogFrag == null) {
				blogFrag = new BlogFragment();
			} else if (unreadBlogs > 0) {
				((BlogFragment) blogFrag).refreshWebview();
			}

			getSupportActionBar().setTitle(R.string.blog_title);
			ft.replace(R.id.content_frame, blogFrag);

			// Opening the blog with unread posts clears the notification and the unread counter,
			// then redraws the drawer menu.
			if (unreadBlogs > 0) {
				MyBroadcastReceiver.resetNotificationsAndCounters();
				SELF.mMenuAdapter.refresh();
			}
			trackView("Blog Screen");

			break;

		case 6: // Twitter fragment
			if (twitterFrag == null) {
				twitterFrag = new TwitterFragment();
			}

			getSupportActionBar().setTitle(R.string.twitter_title);
			ft.replace(R.id.content_frame, twitterFrag);

			trackView("Twitter Screen");
			break;

		case 7: // settings fragment
			if (settingsFrag == null) {
				settingsFrag = new SettingsFragment();
			}
			getSupportActionBar().setTitle(R.string.settings_title);
			ft.replace(R.id.content_frame, settingsFrag);

			trackView("Settings Screen");
			break;

		case 8: // MyGlobe and the provider list, shown again when the app restarts on them
			showMyGlobe(null);
			// Returns before the common steps below: showMyGlobe sets activeFragment itself and
			// commits its own transaction, so the drawer item is neither checked nor closed.
			return;
		case 9:
			showProvList(null);
			return;
		}

		// Stored before supportInvalidateOptionsMenu so that onCreateOptionsMenu sees the new
		// screen when deciding whether to show refresh.
		activeFragment = position;
		supportInvalidateOptionsMenu();

		ft.commit();

		// Highlight the selected item and close the drawer
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Returns true when any active network is reported; it relies on the context set in onCreate.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return (ni != null);
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items
		getSupportMenuInflater().inflate(R.menu.mainmenu, menu);

		// Refresh is visible only on the blog (5) and Twitter (6) screens, the two that
		// onOptionsItemSelected reloads.
		if (activeFragment == 6 || activeFragment == 5) {
			MenuItem refresh = menu.findItem(R.id.itemRefresh);
			refresh.setVisible(true);
		} else {
			MenuItem refresh = menu.findItem(R.id.itemRefresh);
			refresh.setVisible(false);
		}
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.

		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Opens the MyGlobe fragment.
	 * 
	 * @param view
	 */
	public void showMyGlobe(View view) {

		if (myglobeFrag == null) {
			myglobeFrag = new MyGlobeFragment();
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		getSupportActionBar().setTitle(R.string.myglobe_title);
		ft.replace(R.id.content_frame, myglobeFrag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Index 8 lets onCreate restore this screen through selectItem after the activity is
		// recreated.
		activeFragment = 8;
		ft.commit();

	}

	public void showProvList(View view) {

		if (provlistFrag == null) {
			provlistFrag = new ProviderListFrag();
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		getSupportActionBar().setTitle(R.string.provlist_title);
		ft.replace(R.id.content_frame, provlistFrag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		// Index 9 lets selectItem restore the provider list after the activity is recreated.
		activeFragment = 9;
		ft.commit();

	}

	/**
	 * Marks home as active and opens the drawer, then closes it one second later. The Handler
	 * binds to the calling thread's looper, so this must run on a thread that has one.
	 */
	static void autoSlideDrawere() {
		trackView("Home Screen");
		activeFragment = 0;
		SELF.mDrawerLayout.openDrawer(SELF.mDrawerList);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Close the drawer again after one second
				SELF.mDrawerLayout.closeDrawer(SELF.mDrawerList);
			}
		}, 1000);
	}

	static void closeApp() {
		SELF.closingApp = false;
		SELF.finish();
	}

	/**
	 * A first press with the drawer closed opens it and arms closingApp; with the drawer open and
	 * nothing armed, a press only closes it; once armed, the next press finishes the activity.
	 */
	private void prepareCloseApp() {
		if (closingApp == false) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				closingApp = true;
				mDrawerLayout.openDrawer(mDrawerList);
			}
		} else {
			closeApp();
		}
	}

	@Override
	public void onBackPressed() {
		// On the blog, back first asks BlogFragment; while readyToExit returns false, it reloads
		// the blog instead of starting the exit sequence.
		if (activeFragment == 5) {
			if (!((BlogFragment) blogFrag).readyToExit())
				((BlogFragment) blogFrag).refreshWebview();
			else
				prepareCloseApp();
		} else {
			prepareCloseApp();
		}

	}
	

	private SharedPreferences getGCMPreferences(Context context) {
		// Uses a separate private preferences file named after this class, not the membership
		// file.
		return getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
}
