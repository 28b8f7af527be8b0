/*
 * Inflates the provlist layout without attaching it to the container; the fragment manager adds
 * it, and the fragment has no logic beyond that.
 */
package com.dorrovex.axapppint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Shows the provider list page. Its button leads back to MyGlobe through MainActivity.showMyGlobe,
 * named in the layout.
 */
public class ProviderListFrag extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.provlist, container, false);
	}

}
