package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for the Baidu game SDK's analytics (a tracking service that no registry serves): sends
 * nothing and keeps the last lifecycle call it was given.
 */
public class ActivityAnalytics {
	public String lastEvent = "created";

	public ActivityAnalytics(Activity activity) {
	}

	public void onResume() {
		lastEvent = "resume";
	}

	public void onPause() {
		lastEvent = "pause";
	}
}
