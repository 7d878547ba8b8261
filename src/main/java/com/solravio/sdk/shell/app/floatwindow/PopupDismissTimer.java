/*
 * After five seconds, closes the menu popup if it is still showing, puts back the ball's touch and
 * click listeners, and starts the hide countdown so that the ball later collapses.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.os.CountDownTimer;

class PopupDismissTimer extends CountDownTimer{

	FloatBallWindow ballWindow;
	protected PopupDismissTimer() {
		super(5000, 1000);
	}

	@Override
	public void onFinish() {
		if (ballWindow.context != null && ballWindow.floatView != null &&
				ballWindow.menuPopup != null && 
				ballWindow.menuPopup.isShowing()) {  
			// A new FloatTouchListener replaces whatever touch listener was set, so dragging works
			// again once the popup is gone.
			ballWindow.floatView.setOnTouchListener(new FloatTouchListener(ballWindow));  
			ballWindow.menuPopup.dismiss();
			ballWindow.floatView.setOnClickListener(ballWindow.clickListener);
			ballWindow.dismissTimer.start();
		}  
	}

	@Override
	public void onTick(long millisUntilFinished) {	
	}

}
