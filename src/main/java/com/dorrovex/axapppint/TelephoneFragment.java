/*
 * Shows a bundled HTML page of phone numbers in a WebView. Any link load the WebView would perform
 * is turned into a dial request for the tapped address, and the address is recorded with
 * MainActivity.trackEvent. The page is read from a raw resource, with a placeholder if the read
 * throws.
 */
package com.dorrovex.axapppint;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.InputStream;

public class TelephoneFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.telephone, container, false);
        WebView webview = (WebView) rootView.findViewById(R.id.telwebview);
        webview.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from navigating, so tapped links never leave this
            // page.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Removes a "(0) " marker from the address. For example, "tel:+44 (0) 123" becomes
            	// "tel:+44 123".
            	String s = url.replace("(0) ", "") ;
            	// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
            	// call to the user.
            	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
            	startActivity(intent);
                // The cleaned address is recorded as the event label, so each number is tracked
                // separately.
                MainActivity.trackEvent("ui_action", "phone_nb_press", s, 0);
                return true;
            }
        });
        String   summary = "<html><body>Could not load page contet.</body></html>";
        try {
        	InputStream in_s = getResources().openRawResource(R.raw.telsrv);
        	byte[] b = new byte[in_s.available()];
        	in_s.read(b);
        	in_s.close();
        	summary = new String(b);
        }catch(Exception ex){} 
        webview.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "UTF-8", null);
        return rootView;
    }
    
}
