/*
 * Shows one of two bundled HTML pages, and a login button that opens one of two external
 * addresses, both chosen by the membership version in the "membership" preferences. onCreateView
 * and loginBtnPressedCO each read that value through MainActivity.context with the same test, so
 * the page and the login target always match. MainActivity.context must therefore be set before
 * this fragment builds its view or handles a tap. The text and button are revealed only after the
 * chosen page finishes loading.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.InputStream;

public class PlanFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.plan, container, false);
        Button submit = (Button) rootView.findViewById(R.id.planbutton);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginBtnPressedCO();
            }
        });
        WebView webview = (WebView) rootView.findViewById(R.id.planwebview);
        webview.setWebViewClient(new WebViewClient() {
            // Runs once the page, or the placeholder, has loaded, and only then shows the text and
            // login button.
            public void onPageFinished(WebView view, String url) {
                TextView tv = (TextView) rootView.findViewById(R.id.plantextview);
                tv.setVisibility(View.VISIBLE);
                Button b = (Button) rootView.findViewById(R.id.planbutton);
                b.setVisibility(View.VISIBLE);
            }
        });
        String   summary = "<html><body>Could not load page contet.</body></html>";
        try {
    	    Resources res = getResources();
        	InputStream in_s;
                // The preference read sits inside the try, so a failure here also falls back to
                // the placeholder page.
                SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
            	String version = prefs.getString(MainActivity.MEMBERSHIP_VERSION, "");
            	// compareTo(...)==0 is an exact string match. The empty default means no stored
            	// version, and any value other than MEMBERSHIP_V1 picks the v2 page. For example,
            	// "" selects the v2 page.
            	if (version.compareTo(MainActivity.MEMBERSHIP_V1)==0)
            		in_s = res.openRawResource(R.raw.customeronlinev1);
            	else
            		in_s = res.openRawResource(R.raw.customeronlinev2);
        	// The whole raw page is read in one call into a buffer sized by available().
        	byte[] b = new byte[in_s.available()];
        	in_s.read(b);
        	in_s.close();
        	summary = new String(b);
        }catch(Exception ex){} 
        webview.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "UTF-8", null);
        return rootView;
    }

    /**
     * Repeats the version test from onCreateView, so a user who was shown the v1 page is sent to
     * the v1 address.
     */
    private void loginBtnPressedCO()
    {
    	SharedPreferences prefs = MainActivity.context.getSharedPreferences("membership", Context.MODE_PRIVATE);
    	String version = prefs.getString(MainActivity.MEMBERSHIP_VERSION, "");
    	if (version.compareTo(MainActivity.MEMBERSHIP_V1)==0) {
            // The event label and the numeric value (1 here, 2 below) record which version's
            // button was pressed.
            MainActivity.trackEvent("ui_action", "button_press", "plan_v1_login_button", 1);
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://international.insurer.example/CustomerOnline?CID=int&TYPE=iphone&PLA=customer-online"));
    		startActivity(browserIntent);
    	}
    	else {
            MainActivity.trackEvent("ui_action", "button_press", "plan_v2_login_button", 2);
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://customeronline.insurer.example/UkCol/?CID=col&TYPE=intiphone&PLA=uk-customer-online"));
    		startActivity(browserIntent);
    	}
    }

}
