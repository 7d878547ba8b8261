package com.baidu.gamesdk;

import android.app.Activity;

/**
 * Stand-in for the Baidu game SDK's ad carousel (an ad service that no registry serves): shows
 * nothing and keeps the last lifecycle call it was given.
 */
public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	public String lastEvent = "created";

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
		lastEvent = "resume";
	}

	public void onPause() {
		lastEvent = "pause";
	}

	public void onStop() {
		lastEvent = "stop";
	}

	public void onDestroy() {
		lastEvent = "destroy";
	}
}
