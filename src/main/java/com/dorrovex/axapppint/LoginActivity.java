/*
 * Collects a name and a membership number and checks the number's format. It stores the number,
 * its version and the name in the "membership" preferences. A two-second "Verifying..." dialog
 * follows, after which the activity closes and calls MainActivity.autoSlideDrawere. The button
 * wiring and banner sizing wait for the first window focus, when views have their measured sizes.
 * Back closes the whole app through MainActivity.closeApp.
 */
package com.dorrovex.axapppint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class LoginActivity extends Activity {

	/**
	 * Makes the focus-time setup run only once, since focus changes can arrive many times.
	 */
	boolean alreadySetup = false;
	Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MainActivity.trackView("Login view");
		context = getApplicationContext();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The setup sits here rather than in onCreate because the banner's getWidth and getHeight
		// are zero until layout has run.
		if (!alreadySetup) {
			alreadySetup = true;
			Drawable mgDrawable = getResources().getDrawable(
					R.drawable.loginbg);
			final float drawableWidth = mgDrawable.getMinimumWidth();
			
			final Button submit = (Button) findViewById(R.id.submitbtn);
			submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					submitBtnPressed(submit);
				}
			});
			
			ImageView img = (ImageView)findViewById(R.id.loginbanner);
			float bmapWidth = img.getWidth();
			float bmapHeight = img.getHeight();
			// The new height is the current height times the view width over the drawable width. A
			// view 720 wide and 300 high with a drawable 480 wide gives a ratio of 1.5 and a
			// height of 450. Only the height is changed, through the layout params.
			float ratioMultiplier = bmapWidth/drawableWidth;
			int newBmapHeight = (int)(bmapHeight*ratioMultiplier);  // new height for the login banner
			 LinearLayout.LayoutParams params = 
			 (LinearLayout.LayoutParams) img.getLayoutParams(); 
			 params.height = newBmapHeight; 
			 img.setLayoutParams(params); 
			 img.refreshDrawableState();

		}
	}
	
	
	/**
	 * The version is chosen by length. At 11, the first four letters with digits from index 5, or
	 * the first three letters with digits from index 4, give version 1 (for example ABCD-123456).
	 * The three-letter check is tried only when the first four are not all letters. At 7, all
	 * digits give version 1. At 8, seven digits and a final letter give version 2. At 10, two
	 * letters, an unchecked index 2, digits and a final letter give version 2 (AB-123456C).
	 * Anything else shows a toast and returns false.
	 */
	public static boolean setMembershipVersion(String membershipNb) {
		
		/* Save Membership in preferences */
		int membershipVersion = 0;
		int length = membershipNb.length();
		if (length == 11) { // old custom nb (V1)
			// check first 3 or 4 chars are letters
			// check the chars after the separator are digits
			if (membershipNb.substring(0, 4).matches("[a-zA-Z]+")) {
				if (membershipNb.substring(5, length).matches("[0-9]+")) {
					membershipVersion = 1;
				}
			} else if (membershipNb.substring(0, 3).matches("[a-zA-Z]+")) {
				if (membershipNb.substring(4, length).matches("[0-9]+")) {
					membershipVersion = 1;
				}
			}
		} else if (length == 7) { // old member Nb (V1)
			// check all of them are numbers
			if (membershipNb.matches("[0-9]+")) {
				membershipVersion = 1;
			}
		} else if (length == 8) { // new custom nb (V2)
			// check 8th char is alpha
			// check first 7 chars are digits
			String lettersSub = membershipNb.substring(length - 1, length);
			String digitsSub = membershipNb.substring(0, length - 1);
			if (digitsSub.matches("[0-9]+") && lettersSub.matches("[a-zA-Z]+")) {
				membershipVersion = 2;
			}
		} else if (length == 10) { // new member Nb (V2)
			// check first 2 are chars
			// check last char is alpha
			// check the chars after the separator are digits
			String lettersSub = membershipNb.substring(0, 2);
			String digitsSub = membershipNb.substring(3, length - 1);
			String last = membershipNb.substring(length - 1, length);
			if (digitsSub.matches("[0-9]+") && lettersSub.matches("[a-zA-Z]+")
					&& last.matches("[a-zA-Z]+")) {
				membershipVersion = 2;
			}
		}

		// For both valid versions, the version constant and the number are written with commit,
		// which saves them before returning; the username is not touched here.
		if (membershipVersion == 1) {
			SharedPreferences prefs = MainActivity.context.getSharedPreferences(
					"membership", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(MainActivity.MEMBERSHIP_VERSION, MainActivity.MEMBERSHIP_V1);
			editor.putString(MainActivity.MEMBERSHIP_NUMBER, membershipNb);
			
			editor.commit();
			
			String s = prefs.getString(MainActivity.MEMBERSHIP_NUMBER, "");
			System.out.print(s);
		}  else if (membershipVersion == 2) {
			SharedPreferences prefs = MainActivity.context.getSharedPreferences(
					"membership", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(MainActivity.MEMBERSHIP_VERSION, MainActivity.MEMBERSHIP_V2);
			editor.putString(MainActivity.MEMBERSHIP_NUMBER, membershipNb);
			
			editor.commit();
			
		} else {
			Toast toast = Toast.makeText(MainActivity.context, "Incorrect Membership Number",3);
			toast.show();
			return false;
		}
		return true;
	}

	/**
	 * Each empty-field case gets its own toast. Only when both fields are filled is the keyboard
	 * hidden and the number validated. The name is saved only when validation succeeds.
	 */
	private void submitBtnPressed(final Button submit) {

		EditText usernameEdit = (EditText) findViewById(R.id.username);
		String username = usernameEdit.getText().toString();

		EditText numberEdit = (EditText) findViewById(R.id.usermembership);
		String number = numberEdit.getText().toString();
		
		//test if empty
		if (username.length() == 0) {
			if (number.length() == 0) {
				Toast toast = Toast.makeText(MainActivity.context, 
						"Name and membership/ customer number cannot be emty", 4);
				toast.show();
			} else {
				Toast toast = Toast.makeText(MainActivity.context, 
						"Name cannot be emty", 3);
				toast.show();
			} 
		} else if (number.length() == 0) {
			Toast toast = Toast.makeText(MainActivity.context, 
					"Membership/ customer number cannot be emty", 3);
			toast.show();
		} else {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);

			if (LoginLayout.setMembershipVersion(number)) {
				/* Save Username in preferences */
				SharedPreferences prefs = MainActivity.context.getSharedPreferences(
						"membership", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(MainActivity.USERNAME, username);
				editor.commit();
				
				final ProgressDialog pd = new ProgressDialog(this);
				pd.setMessage("Verifying...");
				pd.show();
				 
				// After 2000 ms the handler finishes the activity, dismisses the dialog and
				// triggers the drawer slide, in that order.
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				            @Override
				            public void run() {
				                finish();
				                pd.dismiss();
				                MainActivity.autoSlideDrawere();
				            }
				}, 2000);
			}
		}
	}

	/**
	 * Back does not return to an earlier screen; it finishes the login and closes the app.
	 */
	@Override
	public void onBackPressed() {
		finish();
		MainActivity.closeApp();
	}

}
