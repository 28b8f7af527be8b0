/*
 * Login screen view: after layout it wires the submit button and rescales the banner, and on
 * submit it validates the name and membership number and stores them in the private "membership"
 * preferences. submitBtnPressed checks that both fields are non-empty, then calls
 * setMembershipVersion, which sorts the number into version 1 or 2 by its length and character
 * pattern and saves the number with its version. The username is saved only when that call returns
 * true. All preference access and toasts go through the static MainActivity.context, so
 * MainActivity.onCreate must have run first.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

public class LoginLayout extends ScrollView {

	public LoginLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		// Only the drawable's minimum width is used, as the reference width for scaling the
		// banner.
		Drawable mgDrawable = getResources().getDrawable(R.drawable.loginbg);
		final float drawableWidth = mgDrawable.getMinimumWidth();
		
		// Posted so it runs after the layout pass, when the child views exist and the banner's
		// getWidth and getHeight return measured sizes rather than zero.
		post(new Runnable() {
            public void run() {
                Button submit = (Button) findViewById(R.id.submitbtn);
                submit.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    	submitBtnPressed();
                    }
                });
                
    			ImageView img = (ImageView)findViewById(R.id.loginbanner);
    			float bmapWidth = img.getWidth();
    			float bmapHeight = img.getHeight();
    			// Scales the banner's current height by its shown width over the drawable width;
    			// e.g. a width of 800 over a drawable width of 400 gives 2, so a banner 200 px
    			// tall becomes 400 px.
    			float ratioMultiplier = bmapWidth / drawableWidth;
    			int newBmapHeight = (int)(bmapHeight * ratioMultiplier);
    			// The cast requires the banner's parent to be a LinearLayout; any other parent
    			// type throws ClassCastException.
    			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)	img.getLayoutParams();
    			params.height = newBmapHeight;
    			img.setLayoutParams(params);
        	    img.refreshDrawableState();	            
            }
        });
	}

	/**
	 * Returns true and saves the number with its version when it fits one of the accepted shapes;
	 * otherwise it shows a toast and returns false without writing anything. A null argument
	 * throws on length().
	 */
	public static boolean setMembershipVersion(String membershipNb) {	
		//member ship number checks algorithm
		int lengthMembership = membershipNb.length();
		int membershipVersion = 0;
		if(lengthMembership == 11) {
			// For eleven characters, it first checks for four letters, one unchecked character and
			// six digits (e.g. ABCD-123456). Only when the first four are not all letters does it
			// try three letters, one unchecked character and seven digits (e.g. ABC-1234567). A
			// four-letter start followed by bad digits is never retried as the three-letter shape.
			if(membershipNb.substring(0,4).matches("[a-zA-Z]+")) {
				if(membershipNb.substring(5,lengthMembership).matches("[0-9]+")) {
					membershipVersion = 1;
				}
			}
			else if(membershipNb.substring(0,3).matches("[a-zA-Z]+")) {
				if(membershipNb.substring(4,lengthMembership).matches("[0-9]+")) {
					membershipVersion = 1;
				}	
			}
		}
		else if(lengthMembership == 7) {
			// Seven digits only, e.g. 1234567, is version 1.
			if(membershipNb.matches("[0-9]+")) {
				membershipVersion = 1;
			}	
		}
		else if(lengthMembership == 8) {
			// Eight characters made of seven digits and then one letter, e.g. 1234567A, is version
			// 2.
			String lettersSub = membershipNb.substring(lengthMembership -1, lengthMembership);
			if(membershipNb.substring(0, lengthMembership -1).matches("[0-9]+") && 
					lettersSub.matches("[a-zA-Z]+")) {
				membershipVersion = 2;
			}
		}
		else if(lengthMembership == 10) {
			// Ten characters made of two letters, one unchecked character at index 2, six digits
			// and a final letter, e.g. AB-123456C, is version 2.
			String lettersSub = membershipNb.substring(0, 2);
			String digitsSub = membershipNb.substring(3, lengthMembership -1);
			String last = membershipNb.substring(lengthMembership-1, lengthMembership);
			if(digitsSub.matches("[0-9]+") && lettersSub.matches("[a-zA-Z]+") &&
					last.matches("[a-zA-Z]+")) {
				membershipVersion = 2;
			}
			
		}
		if(membershipVersion == 1) {
			// This is the same file that MainActivity.onCreate checks for a stored number when
			// deciding whether to launch LoginActivity.
			SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(MainActivity.MEMBERSHIP_VERSION, MainActivity.MEMBERSHIP_V1);
			editor.putString(MainActivity.MEMBERSHIP_NUMBER, membershipNb);
			editor.commit();
			String s = prefs.getString(MainActivity.MEMBERSHIP_NUMBER, "");
			System.out.print(s);
		}
		else if(membershipVersion == 2){
			SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(MainActivity.MEMBERSHIP_VERSION, MainActivity.MEMBERSHIP_V2);
			editor.putString(MainActivity.MEMBERSHIP_NUMBER, membershipNb);
			editor.commit();
		}
		else {
			Toast toast = Toast.makeText(MainActivity.context, "Incorrect Membership Number", 3); 
			toast.show();
			return false;
		}
		return true;
	}
	
	/**
	 * An empty name, an empty number, or both each get their own toast; setMembershipVersion only
	 * runs when both are non-empty.
	 */
	private void submitBtnPressed() {
		EditText userEditText = (EditText)findViewById(R.id.username);
		String username = userEditText.getText().toString();
		EditText membershipEditText = (EditText)findViewById(R.id.usermembership);
		String usermembership = membershipEditText.getText().toString();
		//Sets the mebership version
		if(username.length() == 0) {
			if(usermembership.length() == 0) {
				Toast toast = Toast.makeText(MainActivity.context, "Name and membership/ customer number cannot be emty", 4); 
				toast.show();
			}
			else {
				Toast toast = Toast.makeText(MainActivity.context, "Name cannot be emty", 3); 
				toast.show();
			}
		}
		else {
			if(usermembership.length() == 0) {
				Toast toast = Toast.makeText(MainActivity.context, "Membership/ customer number cannot be emty", 3); 
				toast.show();
			}
			else {
				// The username is stored only after the number was accepted and saved; a rejected
				// number leaves the preferences unchanged.
				if(setMembershipVersion(usermembership)){
					//process succeeded
					SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(MainActivity.USERNAME, username);
					editor.commit();
				}
			}
		}
		
	}
	
	/**
	 * System.exit ends the whole process, not just the activity hosting this view.
	 */
	public void onBackPressed() {
		System.exit(0);
	}
	
	
	
}
