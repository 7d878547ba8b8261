/*
 * Handles taps on the floating menu by comparing the clicked view with each button field of
 * SdkFloatWindow. A content button closes the popup, hides its item and stores the item's show
 * flag as true. It then opens the item's URL in a web activity, or shows a tip when the URL is
 * empty. The switch button closes the popup and requires both the user-switch and context
 * callbacks before asking SdkManager to switch user.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.framework.web.SdkWebManager;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.SdkCallbacks;
import com.solravio.sdk.s.core.net.ServerUrls;

class ViewClickListener implements View.OnClickListener {
	final SdkFloatWindow window;
	ViewClickListener(SdkFloatWindow window){
		this.window=window;
	}

	@Override
	public void onClick(View view) {
		// 个人信息
		if (view == this.window.ucButton) {
			this.window.dismissPopupWindow(this.window.ucButton);						
			this.window.ucItem.setVisibility(View.INVISIBLE);//弹窗响应后就清除之。
			// Stores true under the item's show key, which isUcShow then returns.
			this.window.floatPrefs.setUcIsShow(true);
			// The static URL is read at click time, so a value set after the menu was built is
			// still used.
			if (TextUtils.isEmpty(ServerUrls.ucenterUrl)) {
				this.window.showTips(CommonUtil.getStringByName(
						"solravio_tips_url_not_exit", this.window.activity));
			} else {
				new SdkWebManager().showWebActivity(this.window.activity, ServerUrls.ucenterUrl);
			}
		}

		// 论坛
		if (view == this.window.ltButton) {
			this.window.dismissPopupWindow(this.window.ltButton);
			
			this.window.ltItem.setVisibility(View.INVISIBLE);//弹窗响应后就清除之。
			this.window.floatPrefs.setLtIsShow(true);
			
			if(TextUtils.isEmpty(ServerUrls.forumUrl))
			{
				 this.window.showTips(CommonUtil.getStringByName("solravio_tips_url_not_exit",this.window.activity));
			}
			else
			{
				new SdkWebManager().showWebActivity(this.window.activity, ServerUrls.forumUrl);
			}
		}

		// 礼包
		if (view == this.window.gfButton) {
			this.window.dismissPopupWindow(this.window.gfButton);

			this.window.gfItem.setVisibility(View.INVISIBLE);//弹窗响应后就清除之。
			this.window.floatPrefs.setGfIsShow(true);
			
			if(TextUtils.isEmpty(ServerUrls.gameGiftUrl))
			{
				 this.window.showTips(CommonUtil.getStringByName("solravio_tips_url_not_exit",this.window.activity));
			}
			else
			{
				new SdkWebManager().showWebActivity(this.window.activity, ServerUrls.gameGiftUrl);
			}
		}

		// 客服
		if (view == this.window.kfButton) {
			this.window.dismissPopupWindow(this.window.kfButton);
			
			this.window.kfItem.setVisibility(View.INVISIBLE);//弹窗响应后就清除之。
			this.window.floatPrefs.setKfIsShow(true);
			
			if(TextUtils.isEmpty(ServerUrls.customerServiceUrl))
			{
				 this.window.showTips(CommonUtil.getStringByName("solravio_tips_url_not_exit",this.window.activity));
			}
			else
			{
				new SdkWebManager().showWebActivity(this.window.activity, ServerUrls.customerServiceUrl);
			}
		}

		// 切换帐号
		if (view == this.window.switchButton) {
			this.window.dismissPopupWindow(this.window.switchButton);
			
			// With no switch callback the popup is already dismissed and only a toast appears.
			if(SdkCallbacks.userSwitchCallback==null){				
				Toast.makeText(this.window.activity, CommonUtil.getStringByName(
						"solravio_tips_switch_no_callback", this.window.activity),
						Toast.LENGTH_SHORT).show();
				return;				
			}
			
			if(SdkCallbacks.contextCallback==null){
				Toast.makeText(this.window.activity, CommonUtil.getStringByName(
						"solravio_tips_need_context", this.window.activity),
						Toast.LENGTH_SHORT).show();
				return;				
			}
			
			// Both callbacks are non-null when this call is reached.
			SdkManager.getInstance().userSwitch(this.window.activity, SdkCallbacks.userSwitchCallback);
		}

		// 扩展功能一
		if (view == this.window.ext1Button) {
			this.window.dismissPopupWindow(this.window.ext1Button);
			this.window.ext1Item.setVisibility(View.INVISIBLE);//弹窗响应后就清除之。
			
			this.window.floatPrefs.setExt1IsShow(true);
			// These two items read their URLs from FloatPrefs statics, not from
			// ServerUrls.
			if(TextUtils.isEmpty(FloatPrefs.ltUrl))
			{
				 this.window.showTips(CommonUtil.getStringByName("solravio_tips_url_not_exit",this.window.activity));
			}
			else
			{
				new SdkWebManager().showWebActivity(this.window.activity, FloatPrefs.ltUrl);
			}
		}

		// 扩展功能二
		if (view == this.window.ext2Button) {
			this.window.dismissPopupWindow(this.window.ext2Button);
			this.window.ext2Item.setVisibility(View.INVISIBLE);

			this.window.floatPrefs.setExt2IsShow(true);
			// The second extension item opens FloatPrefs.kfUrl, not the ServerUrls
			// customer-service URL that the kf button uses.
			if(TextUtils.isEmpty(FloatPrefs.kfUrl))
			{
				 this.window.showTips(CommonUtil.getStringByName("solravio_tips_url_not_exit",this.window.activity));
			}
			else
			{
				new SdkWebManager().showWebActivity(this.window.activity, FloatPrefs.kfUrl);
			}
		}
	}

}
