/*
 * Shows a fixed web page in a WebView, with a progress dialog over each load and an error layout
 * laid over the page when there is no network. Three flags work together: refreshing marks a load
 * of the fixed page, startedLink marks a followed link that is still loading, and showingLink
 * records that the user has left the fixed page. readyToExit reports showingLink, and
 * refreshWebview resets it.
 */
package com.dorrovex.axapppint;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

public class BlogFragment extends SherlockFragment {

	ProgressDialog pd = null;
	WebView webview = null;
	LayoutInflater mInflater = null;
	ViewGroup mContainer = null;
	View erroView = null;
	ViewGroup rootView = null;
	boolean startedLink = false;
	boolean refreshing = false;
	boolean showingLink = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		mContainer = container;
		
		// The dialog is shown, and refreshing set, before the first load starts, so URL changes
		// during that load pass straight through to the WebView.
		pd = new ProgressDialog(inflater.getContext());
		pd.show();
		refreshing = true;
		pd.setMessage("Loading..."); 
		pd.setCanceledOnTouchOutside(false);
		
		rootView = (ViewGroup) mInflater.inflate(R.layout.blog, mContainer,
				false);
		
		webview = (WebView) rootView.findViewById(R.id.blogwebview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				refreshing = false;
				startedLink = false;
				pd.hide();
			}

			// Errors go through onPageFinished, so the dialog is hidden and the flags are cleared
			// just as after a finished load.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				startedLink = false;
				onPageFinished(view,failingUrl);
			}
			

			// While the fixed page loads, false lets the WebView handle the URL itself. Otherwise
			// the first link shows the dialog, loads it explicitly and returns true. Any further
			// URL while startedLink is set is swallowed by returning true.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				if (refreshing && !startedLink) {
					flag = false;
				} else if (!startedLink) {
					pd.show();
					startedLink = true;
					showingLink = true;
					pd.setMessage("Loading...");
					webview.loadUrl(url);
				}
				return flag;
			}
		});
		
		if (!MainActivity.isNetworkAvailable()) {
			showErrorMessage();
		} else {
			webview.loadUrl("https://www.healthinsurer.example/en/health-and-country-info/");
		}


		return rootView;
	}
	
	/**
	 * Stays true until a link has been followed, and becomes true again after refreshWebview.
	 */
	public boolean readyToExit() {
		return !showingLink;
	}

	@Override
	public void onDestroyView() {
		// Each view makes its own dialog, so the dialog is dismissed with it, shown or hidden.
		pd.dismiss();
		super.onDestroyView();
	}

	public void refreshWebview() {
		if (MainActivity.isNetworkAvailable()) {
			if (showingLink) {
				showingLink = false;
				pd.setMessage("Loading the Blog...");				
			} else {
				pd.setMessage("Reloading the Blog...");				
			}
			refreshing = true;
			pd.show();
			// The error view is removed only once a load has started, so a refresh with network
			// clears an earlier error screen.
			webview.loadUrl("https://www.healthinsurer.example/en/health-and-country-info/");
			if (erroView != null) {
				((ViewGroup) erroView.getParent()).removeView(erroView);
				erroView = null;
			}
		} else {
			showErrorMessage();
		}
	}
	
	/**
	 * The error layout is inflated at most once; later calls only hide the dialog.
	 */
	private void showErrorMessage() {
		if (erroView == null) {
			erroView = mInflater.inflate(R.layout.errorscreen, mContainer,false);
			rootView.addView(erroView);
		}
		pd.hide();
	}
	
}
