package com.solravio.sdk.shell.app.floatwindow;

import android.view.MotionEvent;
import android.view.View;

class FloatTouchListener implements View.OnTouchListener{
	final FloatBallWindow m;
	FloatTouchListener(FloatBallWindow paramFloatBallWindow){
		this.m=paramFloatBallWindow;
	}
	
	@Override  
    public boolean onTouch(View v, MotionEvent event) {  
        // Every gesture is consumed here because onTouch always returns true. Clicks are raised by
        // hand through performClick on UP.
        switch (event.getAction()) {   
	        case MotionEvent.ACTION_DOWN:  
        		// A touch cancels any pending dismiss countdown. UP restarts it unless the touch
        		// was a click.
        		if(m.dismissTimer!=null)
	        		m.dismissTimer.cancel();  
	            m.touchX = event.getX();  
	            m.touchY = event.getY();  
	            m.rawX = event.getRawX();  
	            // Y values have the status bar height subtracted, both here and on MOVE.
	            m.rawOffsetY = event.getRawY() - m.getStatusBarHeight();  
	  
	            m.posX = event.getRawX();  
	            m.posY = event.getRawY() - m.getStatusBarHeight();  
	            m.prepareDrag();  
	        	break;  
	  
	        case MotionEvent.ACTION_UP:  
	            m.endDrag();  
	        	if (m.isClick(v)) {  
	                //模拟一次点击 
	        		m.floatView.performClick();  
	        	}  
	        	else{
        			//转入计时器
        			if(m.dismissTimer!=null)
        				m.dismissTimer.start();
        			//吸附，在UP中进行计算（重要）		            
        			if (!m.isOnLeft()){
        				// Snapping is computed on UP, after the drag ends, and then applied by
        				// updatePosition: a ball on the right half goes to the right edge.
        				m.posX = m.screenWidth + m.floatView.getWidth();
        				
        			}
        			else  
        			{
        			    m.posX = 0; 
        			}		            
        			m.updatePosition();
	        	}
	            break;  
	  
	        case MotionEvent.ACTION_MOVE:	// 拖动  
	            m.prepareDrag();  
	            m.posX = event.getRawX();  
	            m.posY = event.getRawY() - m.getStatusBarHeight();  
	            m.updatePosition();
	            break;  
        }  
        return true;   
    }
}
