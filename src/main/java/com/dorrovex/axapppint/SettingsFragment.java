/*
 * Lets the user edit the saved username and membership number. The submit button is enabled only
 * while either field differs from what is stored in the "membership" preferences. All view wiring
 * runs in a Runnable posted to the root view, so the fields stay null until it has run on the UI
 * thread after onCreateView returns. A single TextWatcher shared by both fields toggles the
 * button. submitBtnPressed hands the number to LoginActivity.setMembershipVersion, and only when
 * that returns true does it save the username, disable the button and hide the keyboard.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

public class SettingsFragment extends SherlockFragment {

	/**
	 * These are assigned inside the posted Runnable, so hideKeyboard and submitBtnPressed depend
	 * on it having run first.
	 */
	View rootView = null;
	Button submit = null;
	EditText username = null;
	EditText membership = null;
	
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings, container, false);
        // Deferring setup with post means it runs after the view is returned and attached.
        rootView.post(new Runnable() {
        	public void run() {
        		TextView membStr = (TextView) rootView.findViewById(R.id.memberstr);    	
                SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
                String stored = prefs.getString(MainActivity.MEMBERSHIP_VERSION, "");
                // The label shown above the number field depends on the stored membership version:
                // "Customer number" for v1, and "Membership number" for anything else, including
                // none.
                if (stored.compareTo(MainActivity.MEMBERSHIP_V1)==0)
            		membStr.setText("Customer number");   
                else
            		membStr.setText("Membership number");
        		submit = (Button) rootView.findViewById(R.id.s_submitbtn);	
        		// The button starts disabled because both fields are about to be filled with the
        		// stored values, so nothing differs yet.
        		submit.setEnabled(false);
        		submit.setOnClickListener(new View.OnClickListener() {
        			public void onClick(View v) {
        				submitBtnPressed();
        			}
        		});
        		stored = prefs.getString(MainActivity.USERNAME, "");
                username = (EditText) rootView.findViewById(R.id.s_username);
                username.setText(stored);
                username.requestFocus();
                // A single watcher compares both fields on every change, so editing either one
                // re-evaluates the pair.
                TextWatcher watcher = new TextWatcher() {
                	public void afterTextChanged(Editable s) {
                	}
                	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                	}
                	public void onTextChanged(CharSequence s, int start, int before, int count) {
                		// Preferences are re-read on each keystroke, so the comparison is always
                		// against the latest saved values, including a username saved by
                		// submitBtnPressed.
                		SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
                    	String stored = prefs.getString(MainActivity.USERNAME, "");
                    	String entered = username.getText().toString();
                    	boolean sameusernames = false;
                    	boolean samenumbers = false;
                    	if (entered.compareTo(stored)==0)
                    		sameusernames = true;
                    	stored = prefs.getString(MainActivity.MEMBERSHIP_NUMBER, "");
                    	entered = membership.getText().toString();
                    	if (entered.compareTo(stored)==0)
                    		samenumbers = true;
                    	// For example, with "anna" and "123" stored, typing "1234" enables the
                    	// button. Deleting back to "123" disables it again.
                    	if (samenumbers && sameusernames)
                    		submit.setEnabled(false);
                    	else
                    		submit.setEnabled(true);        		
                	}
                };
                // Each field gets its text before the watcher is attached, so filling in saved
                // values does not enable the button. The watcher reads membership, which is
                // assigned just below, before any typing can reach it.
                username.addTextChangedListener(watcher);
                stored = prefs.getString(MainActivity.MEMBERSHIP_NUMBER, "");
                membership = (EditText) rootView.findViewById(R.id.s_usermembership);
                membership.setText(stored);
                membership.addTextChangedListener(watcher);
        	}
        });
        return rootView;
    }
    
    public void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) MainActivity.SELF.getSystemService(Context.INPUT_METHOD_SERVICE);
    	// The keyboard is dismissed using the window token of whichever field has focus.
    	imm.hideSoftInputFromWindow((username.isFocused() ? username.getWindowToken() : membership.getWindowToken()), 0);
        username.clearFocus();
        membership.clearFocus();
    }    
    
    private void submitBtnPressed() {
    	// The boolean result of LoginActivity.setMembershipVersion decides everything. On false
    	// nothing is saved here and the button stays enabled.
    	if (LoginActivity.setMembershipVersion(membership.getText().toString())) {
    		Toast toast = Toast.makeText(MainActivity.context, "Details updated successfully", 3);
    		toast.show();
    		// reset submit button and save username    		
            SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit(); 
    		// This method writes only the username. The entered number goes only to
    		// setMembershipVersion.
    		editor.putString(MainActivity.USERNAME, username.getText().toString());
    		// commit writes synchronously, so the watcher's next read of USERNAME sees the new
    		// value.
    		editor.commit();  
    		submit.setEnabled(false);
    		hideKeyboard();
    	}	  
    }
    
}
