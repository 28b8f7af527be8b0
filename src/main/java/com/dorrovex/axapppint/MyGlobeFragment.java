/*
 * Shows a bundled HTML page in a WebView, with a button that opens an external sign-in page in
 * another app. onCreateView inflates the layout and wires the button to loginBtnPressedMG. It then
 * installs a WebViewClient that reveals the text and button once the page has loaded. Finally it
 * reads the raw resource into a string and loads it, using a placeholder page if the read throws.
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
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.InputStream;

public class MyGlobeFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.myglobe, container, false);
        Button submit = (Button) rootView.findViewById(R.id.mgbutton);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loginBtnPressedMG();
            }
        });
        WebView webview = (WebView) rootView.findViewById(R.id.mgwebview);
        // The text view and button are made visible only when the WebView reports the page
        // finished, so they appear together with the content.
        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                TextView tv = (TextView) rootView.findViewById(R.id.mgtextview);
                tv.setVisibility(View.VISIBLE);
                Button b = (Button) rootView.findViewById(R.id.mgbutton);
                b.setVisibility(View.VISIBLE);
            }
        });
        // This placeholder is what the WebView shows if opening or reading the raw resource
        // throws, because the catch below leaves it unchanged.
        String   summary = "<html><body>Could not load page contet.</body></html>";
        try {
        	InputStream in_s = getResources().openRawResource(R.raw.myglobe);
        	// The buffer is sized from available() and filled by a single read call.
        	byte[] b = new byte[in_s.available()];
        	in_s.read(b);
        	in_s.close();
        	// The bytes are decoded with the platform default charset, while the load below
        	// declares UTF-8.
        	summary = new String(b);
        }catch(Exception ex){} 
        // The asset base URL lets relative links and images in the HTML resolve against the app's
        // bundled assets.
        webview.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "UTF-8", null);
        return rootView;
    }

  public void loginBtnPressedMG()
   {
	// ACTION_VIEW hands the sign-in address to whichever installed app handles web links.
	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://international.insurer.example/MyGlobe/Authenticate/Extranet?corporation=Default&origin=110&countryCode=gb&CID=int&TYPE=iphone&PLA=myglobe"));
    startActivity(browserIntent); 
  }
  
}
