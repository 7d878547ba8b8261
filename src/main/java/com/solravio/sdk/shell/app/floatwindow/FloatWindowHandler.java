/*
 * Runs the floating ball's UI changes on the handler's thread, chosen by msg.what. 0 and 1 show
 * the menu popup on the right or left, and 2 and 3 show the side popup from the right or left with
 * a matching animation. 4 collapses the ball to its edge and 5 restores it. HideDelayTimer posts
 * message 4, and ballHidden records the collapsed state, so 5 acts only on a ball that 4 has
 * collapsed. All state lives in the shared FloatBallWindow.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.solravio.sdk.framework.utils.CommonUtil;

class FloatWindowHandler extends Handler{
	final FloatBallWindow ballWindow;
	FloatWindowHandler(FloatBallWindow ballWindow){
		this.ballWindow=ballWindow;
	}
	
	@Override  
    public void handleMessage(Message msg) 
	{  
		switch (msg.what){
			case 0://右弹栏 
				// With RIGHT gravity the x offset counts in from the right edge, so an offset of
				// the ball's width keeps the popup beside the ball rather than over it.
				ballWindow.menuPopup.showAtLocation(ballWindow.floatView, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
						ballWindow.floatView.getWidth(), 
						0);
				ballWindow.menuPopup.update();
				break;
						
			case 1://左弹栏     
				ballWindow.menuPopup.showAtLocation(ballWindow.floatView, Gravity.LEFT | Gravity.CENTER_VERTICAL,
						ballWindow.floatView.getWidth(),
						0); 
				ballWindow.menuPopup.update();
				break;
						
			case 2://侧边栏向右弹出   
				// The animation style is set before showAtLocation because PopupWindow uses the
				// style it has when it is shown.
				ballWindow.sidePopup.setAnimationStyle(CommonUtil.getResourcesID(
						"right_popwin_anim_style", "style", ballWindow.context));
				ballWindow.sidePopup.showAtLocation(ballWindow.floatView, Gravity.RIGHT
						| Gravity.CENTER_VERTICAL, ballWindow.floatView.getWidth(), 0);      
				break;
						
			case 3://侧边栏向左弹出        
				ballWindow.sidePopup.setAnimationStyle(CommonUtil.getResourcesID(
						"left_popwin_anim_style", "style", ballWindow.context));
				ballWindow.sidePopup.showAtLocation(ballWindow.floatView, Gravity.LEFT
						| Gravity.CENTER_VERTICAL, ballWindow.floatView.getWidth(), 0);
				break;
						
			case 4://折叠到侧边  
				// Skips the collapse if any of these is null, since message 4 arrives 100 ms after
				// the countdown ends and the window may no longer be set up.
				if (ballWindow.context != null && ballWindow.floatView != null 
				&& ballWindow.windowManager != null
				&& ballWindow.layoutParams != null){
						
					ballWindow.ballMenu.setVisibility(View.INVISIBLE);
					ballWindow.touchFwView.setVisibility(View.INVISIBLE);
					// A ball on the left gets the left-edge image and animation mode 3; on the
					// right, the right-edge image and mode 2.
					if(ballWindow.isOnLeft()){
						ballWindow.floatBall.setImageResource(
							CommonUtil.getResourcesID("solravio_icon_float_ball_left",
							"drawable", ballWindow.context));
						ballWindow.playSlideAnimation(ballWindow.floatBall, 3);
					} else {
						ballWindow.floatBall.setImageResource(
							CommonUtil.getResourcesID("solravio_icon_float_ball_right",
							"drawable", ballWindow.context));
						ballWindow.playSlideAnimation(ballWindow.floatBall, 2);
					}
					// ImageView.setAlpha(int) takes 0 to 255, so 100 is about 39% opacity; case 5
					// restores it to 255.
					ballWindow.floatBall.setAlpha(100);
                    // Re-applying the layout params makes the window manager redraw the overlay
                    // with the changed views.
                    ballWindow.windowManager.updateViewLayout(ballWindow.floatView, ballWindow.layoutParams);
					ballWindow.ballHidden = true;
				}
				break;
							
			case 5://展开悬浮球    
				if (ballWindow.windowManager != null 
						&& ballWindow.floatView != null
						&& ballWindow.layoutParams != null
						&& ballWindow.ballMenu != null
						&& ballWindow.touchFwView != null
						&& ballWindow.floatBall != null
						&& ballWindow.ballHidden){
							
					ballWindow.ballMenu.setVisibility(View.VISIBLE);
					// The touch view comes back only once markTouchFw has been recorded; otherwise
					// it stays invisible after the collapse.
					if(ballWindow.floatPrefs.isTouchFw())
						ballWindow.touchFwView.setVisibility(View.VISIBLE);
					ballWindow.floatBall.setImageResource(CommonUtil.getResourcesID(
							"solravio_floatbutton_logo_out", "drawable", ballWindow.context));
					ballWindow.floatBall.setAlpha(255);
                    ballWindow.windowManager.updateViewLayout(ballWindow.floatView, ballWindow.layoutParams);
					ballWindow.ballHidden = false;
				}
						
				break;
						
			default: break;         
		}  
		
	}
	
}
