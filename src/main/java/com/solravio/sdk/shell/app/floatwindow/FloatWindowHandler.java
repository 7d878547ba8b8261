package com.solravio.sdk.shell.app.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.solravio.sdk.framework.utils.CommonUtil;

/**
 * Runs float-window UI changes on the handler's thread. Codes 0/1 show the menu popup right/left,
 * 2/3 slide the side popup right/left, 4 folds the ball to the edge, 5 unfolds it. Other codes are
 * ignored.
 */
class FloatWindowHandler extends Handler{
	final FloatBallWindow m;
	FloatWindowHandler(FloatBallWindow paramFloatBallWindow){
		super();
		this.m=paramFloatBallWindow;
	}
	
	@Override  
    public void handleMessage(Message msg) 
	{  
		switch (msg.what){
			case 0://右弹栏 
				m.menuPopup.showAtLocation(m.floatView, Gravity.RIGHT | Gravity.CENTER_VERTICAL,
						m.floatView.getWidth(), 
						0);
				// update() is called after showing so the popup applies its current attributes.
				m.menuPopup.update();
				break;
						
			case 1://左弹栏     
				m.menuPopup.showAtLocation(m.floatView, Gravity.LEFT | Gravity.CENTER_VERTICAL,
						m.floatView.getWidth(),
						0); 
				m.menuPopup.update();
				break;
						
			case 2://侧边栏向右弹出   
				// The animation style is set before showing because it takes effect on the next
				// show.
				m.sidePopup.setAnimationStyle(CommonUtil.getResourcesID(
						"right_popwin_anim_style", "style", m.context));
				m.sidePopup.showAtLocation(m.floatView, Gravity.RIGHT
						| Gravity.CENTER_VERTICAL, m.floatView.getWidth(), 0);      
				break;
						
			case 3://侧边栏向左弹出        
				m.sidePopup.setAnimationStyle(CommonUtil.getResourcesID(
						"left_popwin_anim_style", "style", m.context));
				m.sidePopup.showAtLocation(m.floatView, Gravity.LEFT
						| Gravity.CENTER_VERTICAL, m.floatView.getWidth(), 0);
				break;
						
			case 4://折叠到侧边  
				// Does nothing until the window's context, view, manager and params exist.
				if (m.context != null && m.floatView != null 
				&& m.windowManager != null
				&& m.layoutParams != null){
						
					m.ballMenu.setVisibility(View.INVISIBLE);
					m.touchFwView.setVisibility(View.INVISIBLE);
					// The side picks both the ball image and the slide code: 3 on the left, 2 on
					// the right.
					if(m.isOnLeft()){
						m.floatBall.setImageResource(
							CommonUtil.getResourcesID("solravio_icon_float_ball_left",
							"drawable", m.context));
						m.playSlideAnimation(m.floatBall, 3);
					} else {
						m.floatBall.setImageResource(
							CommonUtil.getResourcesID("solravio_icon_float_ball_right",
							"drawable", m.context));
						m.playSlideAnimation(m.floatBall, 2);
					}
					// Alpha is on the 0-255 scale, so 100 is about 40% opaque. Case 5 restores
					// 255.
					m.floatBall.setAlpha(100);
                    // Pushes the changed view state to the window manager. ballHidden then tells
                    // case 5 there is something to restore.
                    m.windowManager.updateViewLayout(m.floatView, m.layoutParams);
					m.ballHidden = true;
				}
				break;
							
			case 5://展开悬浮球    
				if (m.windowManager != null 
						&& m.floatView != null
						&& m.layoutParams != null
						&& m.ballMenu != null
						&& m.touchFwView != null
						&& m.floatBall != null
						&& m.ballHidden){
							
					m.ballMenu.setVisibility(View.VISIBLE);
					// The touch view returns only if the preference is set.
					if(m.floatPrefs.isTouchFw())
						m.touchFwView.setVisibility(View.VISIBLE);
					m.floatBall.setImageResource(CommonUtil.getResourcesID(
							"solravio_floatbutton_logo_out", "drawable", m.context));
					m.floatBall.setAlpha(255);
                    m.windowManager.updateViewLayout(m.floatView, m.layoutParams);
					m.ballHidden = false;
				}
						
				break;
						
			default: break;         
		}  
		
	}
	
}
