/*
 * When the animation it is attached to ends, makes the floating ball invisible, so the ball stays
 * hidden after the animation is over; start and repeat events need no action.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener{
	final FloatBallWindow ballWindow;
	
	HideAnimationListener(FloatBallWindow ballWindow){
		this.ballWindow=ballWindow;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ballWindow.floatBall.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
