/*
 * Stand-in for Google Analytics v2's Tracker, which no registry reachable here serves. It sends
 * nothing: each view and event is written to the Android log, so a run shows what was tracked.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Only logs views and events; Google Analytics' real Tracker sends them.
 */
public class Tracker {

	public void sendView(String appScreen) {
		Log.i(EasyTracker.TAG, "view: " + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "event: " + category + ", " + action + ", " + label + ", " + value);
	}
}
