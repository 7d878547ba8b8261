/*
 * Counts down five seconds, then asks the ball window's handler to collapse the ball with message
 * 4 after 100 ms more; the one-second ticks do nothing.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.os.CountDownTimer;

class HideDelayTimer extends CountDownTimer{

	FloatBallWindow ballWindow;

	protected HideDelayTimer() {
		super(5000, 1000);
	}

	@Override
	public void onFinish() {
		ballWindow.handler.sendEmptyMessageDelayed(4, 100);  
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

}
