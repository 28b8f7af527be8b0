/*
 * Shows a Twitter profile page in a JavaScript-enabled WebView, with a progress dialog while it
 * loads, or an error view laid over it when there is no network. onCreateView keeps the inflater,
 * container and root view in fields so that refreshWebview and showErrorMessage can later inflate,
 * add and remove the error view. The dialog is hidden when a page finishes or the error view is
 * shown, and dismissed in onDestroyView.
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

public class TwitterFragment extends SherlockFragment {
	
	/**
	 * The inflater and container are kept so showErrorMessage can inflate the error view after
	 * onCreateView returns. erroView is non-null only while the error view is attached to
	 * rootView.
	 */
	ProgressDialog pd = null;
	WebView webview = null;
	LayoutInflater mInflater = null;
	ViewGroup mContainer = null;
	View erroView = null;
	ViewGroup rootView = null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mInflater = inflater;
    	mContainer = container;
    	// Each created view gets its own dialog, shown before any load starts.
    	pd = new ProgressDialog(inflater.getContext());
    	pd.show();
    	pd.setMessage("Loading Twitter...");
    	pd.setCanceledOnTouchOutside(false);
        rootView = (ViewGroup) mInflater.inflate(R.layout.twitter, mContainer, false);
        webview = (WebView) rootView.findViewById(R.id.twitterwebview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.setWebViewClient(new WebViewClient() {
        	public void onPageFinished(WebView view, String url) { 
        		pd.hide(); 
        	}
        });
        // Without a network no page is requested, and the error view is shown instead.
        if (MainActivity.isNetworkAvailable()==false)
        	showErrorMessage();
        else
        	webview.loadUrl("http://twitter.com/ExampleInsurerIntl");
        return rootView;
    }

    @Override
    public void onDestroyView() {
    	// Each view makes its own dialog, so the dialog is dismissed with it, shown or hidden.
    	pd.dismiss();
    	super.onDestroyView();
    }
    
    /**
     * Retries the load. When the network is back, the error view is detached and cleared, so a
     * later failure can add it again.
     */
    public void refreshWebview() {
    	pd.show();
    	pd.setMessage("Reloading Twitter...");
    	if (MainActivity.isNetworkAvailable()) {
    		webview.loadUrl("http://twitter.com/ExampleInsurerIntl");
    		if (erroView != null) {
    			ViewGroup vg = (ViewGroup) erroView.getParent();
    			vg.removeView(erroView);
    			erroView=null;
    		}
    	}
    	else
    		showErrorMessage();
    }
    
    private void showErrorMessage() {
    	// The null check keeps repeated failed refreshes from stacking more than one error view.
    	if (erroView==null) {
            // The container is passed only for layout parameters. The view is attached to rootView
            // instead, so it sits inside this fragment's layout.
            erroView = mInflater.inflate(R.layout.errorscreen, mContainer, false);
            rootView.addView(erroView);      		
    	}
    	// There is no page to wait for, so the dialog is hidden here rather than in
    	// onPageFinished.
    	pd.hide();
    }
    
}
