/*
 * Shows a bundled raw HTML resource in a WebView and turns every link tap into a phone-dialer
 * intent, logging the number as a tracking event.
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

public class CaseFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.casemanagement, container,
				false);
		WebView webview = (WebView) rootView.findViewById(R.id.casewebview);
		webview.setWebViewClient(new WebViewClient() {
	
			// Every URL, whatever its scheme, loses each "(0) " and goes to the dialer, so tel:+44
			// (0) 20 becomes tel:+44 20. Returning true keeps the WebView from navigating.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String phoneNb = url.replace("(0) ", "");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNb));
				startActivity(intent);
				MainActivity.trackEvent("ui_action","phone_nb_press", phoneNb,0L);
				return true;
			}
		});

		// This text is shown if reading the resource throws.
		String summary = "<html><body>Could not load page contet.</body></html>";
		try {
			InputStream in_s = getResources().openRawResource(R.raw.casemng);
			// The resource is read with one read into a buffer sized by available(), then decoded
			// with the platform default charset. The base URL points relative references at the
			// asset folder.
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			in_s.close();
			summary = new String(b);
		} catch (Exception e) {
			// fall back to the default summary
		}
		webview.loadDataWithBaseURL("file:///android_asset/", summary,"text/html", "UTF-8", null);

		return rootView;
	}

}
