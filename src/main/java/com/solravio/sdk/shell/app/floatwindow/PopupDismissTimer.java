package com.solravio.sdk.shell.app.floatwindow;

import android.os.CountDownTimer;

class PopupDismissTimer extends CountDownTimer{

	FloatBallWindow m;
	protected PopupDismissTimer() {
		super(5000, 1000);
	}

	@Override
	public void onFinish() {
		// Acts only while the menu popup is showing. It then closes the popup, restores drag and
		// click handling, and restarts the dismiss timer.
		if (m.context != null && m.floatView != null &&
				m.context != null && m.menuPopup != null && 
				m.menuPopup.isShowing()) {  
			m.floatView.setOnTouchListener(new FloatTouchListener(m));  
			m.menuPopup.dismiss();
			m.floatView.setOnClickListener(m.clickListener);
			m.dismissTimer.start();
		}  
	}

	@Override
	public void onTick(long millisUntilFinished) {	
	}

}
