/*
 * Handles dragging and tapping of the floating ball. DOWN stops the auto-hide countdown and
 * records the start point, and MOVE makes the ball follow the finger. UP either turns the gesture
 * into a click or restarts the countdown and snaps the ball to the nearer edge. Positions are
 * written into shared FloatBallWindow fields and applied by its updatePosition, with the status
 * bar height subtracted from every raw Y.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.view.MotionEvent;
import android.view.View;

class FloatTouchListener implements View.OnTouchListener{
	final FloatBallWindow ballWindow;
	FloatTouchListener(FloatBallWindow ballWindow){
		this.ballWindow=ballWindow;
	}
	
	@Override  
    public boolean onTouch(View v, MotionEvent event) {  
        switch (event.getAction()) {   
	        case MotionEvent.ACTION_DOWN:  
        		// Cancelling here keeps the ball from collapsing while the user is touching it.
        		if(ballWindow.dismissTimer!=null)
	        		ballWindow.dismissTimer.cancel();  
	            ballWindow.touchX = event.getX();  
	            ballWindow.touchY = event.getY();  
	            ballWindow.rawX = event.getRawX();  
	            ballWindow.rawOffsetY = event.getRawY() - ballWindow.getStatusBarHeight();  
	  
	            ballWindow.posX = event.getRawX();  
	            ballWindow.posY = event.getRawY() - ballWindow.getStatusBarHeight();  
	            ballWindow.prepareDrag();  
	        	break;  
	  
	        case MotionEvent.ACTION_UP:  
	            ballWindow.endDrag();  
	        	// isClick decides from the view whether the gesture was a tap; a tap runs the
	        	// view's click listener and leaves the position unchanged.
	        	if (ballWindow.isClick(v)) {  
	                //模拟一次点击 
	        		ballWindow.floatView.performClick();  
	        	}  
	        	else{
        			//转入计时器
        			if(ballWindow.dismissTimer!=null)
        				ballWindow.dismissTimer.start();
        			//吸附，在UP中进行计算（重要）		            
        			if (!ballWindow.isOnLeft()){
        				// Snapping is computed on UP, after the drag ends, and then applied by
        				// updatePosition: a ball on the right half goes to the right edge.
        				ballWindow.posX = ballWindow.screenWidth + ballWindow.floatView.getWidth();
        				
        			}
        			else  
        			{
        			    // A ball on the left half snaps to x = 0.
        			    ballWindow.posX = 0; 
        			}		            
        			ballWindow.updatePosition();
	        	}
	            break;  
	  
	        case MotionEvent.ACTION_MOVE:	// 拖动  
	            ballWindow.prepareDrag();  
	            ballWindow.posX = event.getRawX();  
	            ballWindow.posY = event.getRawY() - ballWindow.getStatusBarHeight();  
	            ballWindow.updatePosition();
	            break;  
        }  
        // Consuming every event keeps the view's own click detection from firing, so clicks happen
        // only through the performClick above.
        return true;   
    }
}
