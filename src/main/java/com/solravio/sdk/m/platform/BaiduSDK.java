/*
 * Adapts the Baidu game SDK to the PlatformCore hooks: each m* override calls super, logs with the
 * PlatformName prefix and hands off to a private detail* method. Initialisation reads app id, key
 * and orientation from the platform config, and only on success registers the account-change and
 * session-invalid listeners before reporting success. Login runs the Baidu login, then sends the
 * Baidu uid and access token to the server through checkToken. The isPlatformSwitch flag decides
 * whether those results are reported as login or switch outcomes. Payment builds a PayOrderInfo
 * from the pay map and its JSON order data, and results are reported through
 * getPlatformCallBack().
 */
package com.solravio.sdk.m.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.m.http.MReqPublic;
import com.solravio.sdk.m.interfaces.MLoginCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSDK extends PlatformCore {
	/**
	 * Prefixed to every lifecycle log message so Baidu entries can be told apart.
	 */
	private static final String PlatformName = "百度SDK";
	/**
	 * Set in mInit and cast to Activity by init, lifecycle, login, exit and pay code, so the
	 * context given to mInit must be an Activity.
	 */
	private Context mContext;
	private String pToken;
	private String pUid;
	
	/**
	 * 是否平台切换
	 */
	private boolean isPlatformSwitch = false;
	
	/**
	 * 百度悬浮窗广告轮播SDK
	 */
	private ActivityAdPage mActivityAdPage;
	/**
	 * 百度渠道联运+统计
	 */
	private ActivityAnalytics mActivityAnalytics;

	
	/**
	 * 百度SDK
	 * @param context
	 */
	@Override
	public void mInit(Context context) {
		super.mInit(context);
		mContext = context;
		sendLog(PlatformName + "mInit");
		detailInit();
	}

	@Override
	public void mUserLogin(Context context) {
		super.mUserLogin(context);
		sendLog(PlatformName + "mUserLogin");
		// Cleared before login so the login callbacks and checkToken report through the plain
		// login handlers.
		isPlatformSwitch = false;
		detailUserLogin();
	}

	@Override
	public void mUserSwitch(Context context) {
		super.mUserSwitch(context);
		sendLog(PlatformName + "mUserSwitch");
		// Read later inside the asynchronous login callback, so it must be set before
		// detailUserSwitch starts the login.
		isPlatformSwitch = true;
		detailUserSwitch();
	}

	@Override
	public void mUserPay(Context context, HashMap<String, String> info) {
		super.mUserPay(context, info);
		sendLog(PlatformName + "mUserPay");
		detailUserPay(info);
	}

	@Override
	public void mExitGame(Context context) {
		super.mExitGame(context);
		sendLog(PlatformName + "mExitGame");
		detailExitGame();
	}

	@Override
	public void mRoleCreate(HashMap<String, String> info) {
		super.mRoleCreate(info);
		sendLog(PlatformName + "mRoleCreate");
		detailRoleCreate(info);
	}

	@Override
	public void mRoleEnterGame(HashMap<String, String> info) {
		super.mRoleEnterGame(info);
		sendLog(PlatformName + "mRoleEnterGame");
		detailRoleEnterGame(info);
	}

	@Override
	public void mRoleUpgrade(HashMap<String, String> info) {
		super.mRoleUpgrade(info);
		sendLog(PlatformName + "mRoleUpgrade");
		detailRoleUpgrade(info);
	}
	
	//生命周期相关补全
	@Override
	public void mOnRestart() {
		super.mOnRestart();
		sendLog(PlatformName + "mOnRestart");
	}

	@Override
	public void mOnStart() {
		super.mOnStart();
		sendLog(PlatformName + "mOnStart");
	}
	
	@Override
	public void mOnResume() {
		super.mOnResume();
		sendLog( PlatformName + "mOnResume");
		// The null checks cover lifecycle calls that arrive before mInit has created the ad page
		// and analytics objects.
		if(mActivityAdPage != null)	mActivityAdPage.onResume();
		if(mActivityAnalytics != null)	mActivityAnalytics.onResume();
		BDGameSDK.onResume((Activity) mContext);
	}

	@Override
	public void mOnPause() {
		super.mOnPause();
		sendLog(PlatformName + "mOnPause");
		if(mActivityAdPage != null)	mActivityAdPage.onPause();
		if(mActivityAnalytics != null)	mActivityAnalytics.onPause();
		BDGameSDK.onPause((Activity) mContext);
	}

	@Override
	public void mOnStop() {
		super.mOnStop();
		sendLog(PlatformName + "mOnStop");
		// Only the ad page gets a stop call here; analytics is forwarded resume and pause only.
		if(mActivityAdPage != null)	mActivityAdPage.onStop();
	}

	@Override
	public void mOnDestroy() {
		super.mOnDestroy();
		sendLog(PlatformName + "mOnDestroy");
		if(mActivityAdPage != null)	mActivityAdPage.onDestroy();
		// Closes the float view that a successful login showed.
		BDGameSDK.closeFloatView((Activity) mContext);
	}

	@Override
	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.mOnActivityResult(requestCode, resultCode, data);
		sendLog(PlatformName + "mOnActivityResult");
	}

	@Override
	public void mOnNewIntent(Intent intent) {
		super.mOnNewIntent(intent);
		sendLog(PlatformName + "mOnNewIntent");
	}

	@Override
	public void mOnConfigurationChanged(Configuration newConfig) {
		super.mOnConfigurationChanged(newConfig);
		sendLog(PlatformName + "mOnConfigurationChanged");
	}

	private void detailInit(){
		//获取平台参数
		int appid = Integer.parseInt(getPlatformConfig().getmAppId());
		String appkey = getPlatformConfig().getmAppKey();
		// A GameLand value of 1 selects landscape; any other value, such as 0 or 2, falls through
		// to portrait.
		boolean isGameLand = getPlatformConfig().getGameLand() == 1;
		sendLog("渠道参数：appid=" + appid+"  appkey="+appkey+"   isGameLand="+isGameLand);
		
		//初始化参数，并记录渠道必须信息
		BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
		mBDGameSDKSetting.setAppID(appid); // 设置appID
		mBDGameSDKSetting.setAppKey(appkey); // 设置appKey
		mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE); // 设置为正式环境
		mBDGameSDKSetting.setOrientation(isGameLand ? BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT); // 设置横竖屏
		//初始化回调
		BDGameSDK.init((Activity) mContext, mBDGameSDKSetting,  new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// 初始化回调结果，其中Void为一个无意义的类
				switch (resultCode) {
				// The listeners are registered only after a successful init, so after a failed
				// init account-change and session events are not handled here.
				case 0:
					BDGameSDK.setSuspendWindowChangeAccountListener(changeResponser);
					setSessionInvalidListener();
					getPlatformCallBack().onInitSuccess();
					break;
				// Every non-zero code ends init with the same failure message.
				default:
					getPlatformCallBack().onInitFail("失败");
					break;
				}
			}
		});
		
		//统计SDK
		mActivityAnalytics = new ActivityAnalytics((Activity) mContext);
		
		//轮播图
		mActivityAdPage = new ActivityAdPage((Activity) mContext, new ActivityAdPage.Listener() {
             @Override
             public void onClose() {
                 // 关闭轮播广告回调
             }
         });
		BDGameSDK.getAnnouncementInfo((Activity) mContext); // 流量统计
	}
	
	private void detailUserLogin(){
		BDGameSDK.login(new IResponse<Void>() {
			@Override
            public void onResponse(int resultcode, String resultDesc, Void extraData) {
                sendLog("百度回调：" + resultcode + "   " + resultDesc);
                switch (resultcode) {
                    // Code 0 shows the float view and posts the platform login event, but the
                    // login is only reported as complete once checkToken's server call succeeds.
                    case 0:
                        // 显示服务器悬浮窗
                        BDGameSDK.showFloatView((Activity)mContext);
                        postEventPlatformLoginSuccess();
                        // Passes the field's value as it is when this callback runs; checkToken
                        // keeps it as a final parameter for its own asynchronous callbacks.
                        checkToken(isPlatformSwitch);
                        break;
                    // -20 is treated as a user cancel; any other non-zero code is a login failure.
                    case -20:
                    	handleLoginAndSwitchCallbackCancel(isPlatformSwitch);
                        break;
                    default:
                    	handleLoginAndSwitchCallbackFail(isPlatformSwitch,"登录失败");
                        break;
                }
            }
		});
	}
	
	private void detailUserSwitch(){
		// Logs out of Baidu first so the following login starts from a logged-out session;
		// isPlatformSwitch, already true, routes the results to the switch handlers.
		BDGameSDK.logout();
		detailUserLogin();
	}
	
	private void detailUserPay(HashMap<String, String> info){
		String payData = info.get("order_cch_data");
		PayOrderInfo payOrderInfo = getOrderInfo(info,payData);
		// Null means the order data was missing, empty or not valid JSON; only the JSON case has
		// already reported onPayFail, so a missing order_cch_data ends the pay call with no
		// callback.
		if (payOrderInfo == null) {
			return;
		}
		
		baiduPay(info,payOrderInfo);
	}
	
	private void detailExitGame(){
		// Exit success is reported only from inside this listener, after the host activity has
		// been finished.
		BDGameSDK.gameExit(mContext,new OnGameExitListener() {  
		      @Override  
		      public void onGameExit() {  
		    	  ((Activity)mContext).finish();
		    	  getPlatformCallBack().onExitGameSuccess();
		      }  
		   });
	}
	
	private void detailRoleCreate(HashMap<String, String> info){
	}
	
	private void detailRoleEnterGame(HashMap<String, String> info){
	}
	
	private void detailRoleUpgrade(HashMap<String, String> info){
		
	}

	/** sdk切换帐号的回调 **/
	IResponse<Void> changeResponser = new IResponse<Void>() {
		@Override
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
			switch (resultCode) {
			case 0:
				sendLog("切换账号成功，更新角色");
				getPlatformCallBack().onLogoutSuccess();
				break;
			case -20:
				getPlatformCallBack().onUserSwitchFail("switch_cancel");
				break;
			case -21:
				getPlatformCallBack().onUserSwitchFail("切换帐号失败");
				break;
			default:
				break;
			}
		}
	};

	// Session失效的监听器
	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {    
			   @Override
			   public void onResponse(int resultCode, String resultDesc, Void extraData)  {    
				   switch (resultCode) {
				   // Only code 0 is acted on; other session results are dropped.
				   case 0:
					   // 当前账户退出登录的回调
					   getPlatformCallBack().onLogoutSuccess();
					   break;
				   default:
					   break;
				   }
			   }
			   });
	}

	// 登录token校验
	private void checkToken(final boolean isSwitch) {
		// 获取uid和accesstoken
		final String uid = BDGameSDK.getLoginUid();
		final String accessToken = BDGameSDK.getLoginAccessToken();
		
		// The keys "UID" and "AccessToken" become the JSON body that mapToJson builds for the
		// server login request.
		final HashMap<String, String> login = new HashMap<String, String>();
		login.put("UID", uid);// 用户唯一标识
		login.put("AccessToken", accessToken);// 用户token
		
		sendLog("百度token校验:"+login.toString());
		// The server response goes to mLoginSuccess, whose callback may call onSwitch, onSuccess
		// or onFail; a failed request and a failed mLoginSuccess both end in the same fail handler
		// with isSwitch.
		MReqPublic.mLogin(mContext,mapToJson(login),new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				//进行登录
				mLoginSuccess(result, new MLoginCallback() {
					
					@Override
					public void onSwitch() {
						// When the inherited login flow reports an account switch, the Baidu float
						// view is closed.
						BDGameSDK.closeFloatView((Activity) mContext);
					}
					
					@Override
					public void onSuccess(Bundle bundle) {
						handleLoginAndSwitchCallbackBundle(isSwitch,bundle);
					}
					
					@Override
					public void onFail(String message) {
						handleLoginAndSwitchCallbackFail(isSwitch,message);
					}
				});
			}
			
			@Override
			public void onFail(int code, String message) {
				handleLoginAndSwitchCallbackFail(isSwitch,message);
			}
		}, false);
	}
	
	private PayOrderInfo getOrderInfo(HashMap<String, String> info, String payData){
		if(payData != null && payData != ""){
			try {
				JSONObject data = new JSONObject(payData);
				// Both keys are required; getString throws JSONException when either is absent,
				// and the catch turns that into onPayFail.
				String payOrderNo = data.getString("CooperatorOrderSerial");
				String ratio = data.getString("ratio");
				
				//百度渠道订单相关填写
				PayOrderInfo payOrderInfo = new PayOrderInfo(); 
		        payOrderInfo.setCooperatorOrderSerial(payOrderNo); // order是由游戏合作商生成的唯一订单号。
		        payOrderInfo.setRatio(Integer.parseInt(ratio)); //支付比例
		        payOrderInfo.setExtInfo(info.get("order_ext_m")); //非必须参数，原样返回参数
		        // Money is in yuan and is converted to cents with rounding to absorb floating
		        // error: "0.1" gives 10.000000000000002, rounded to 10, and "12.34" gives 1234.
		        payOrderInfo.setTotalPriceCent((int)Math.round(Double.parseDouble(info.get("money"))*100)); //这笔订单的总价格，单位为分
		        payOrderInfo.setProductName(info.get("order_name"));//商品名称
		        // The cp uid is the currently logged-in Baidu uid, so payment relies on a
		        // completed login.
		        payOrderInfo.setCpUid(BDGameSDK.getLoginUid());//返回目前bdss用户的uid
		        return payOrderInfo;
			} catch (JSONException e) {
				e.printStackTrace();
				getPlatformCallBack().onPayFail("支付参数解析失败");
			}
		}
		return null;
	}
	
	private void baiduPay(HashMap<String, String> info,PayOrderInfo payOrderInfo){
		sendLog("orderid: " + payOrderInfo.getCooperatorOrderSerial());
        sendLog("uid: " + payOrderInfo.getCpUid());
        sendLog("ExtInfo: " + payOrderInfo.getExtInfo());
        sendLog("productname: " + payOrderInfo.getProductName());
        sendLog("ratio: " + payOrderInfo.getRatio());
        sendLog("money: " + payOrderInfo.getTotalPriceCent());
        
		BDGameSDK.pay(payOrderInfo, null,  new IResponse<PayOrderInfo>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				String resultStr ="";
                switch (resultCode) {
                    // Only code 0 reports success, with an empty Bundle; -30 reports the
                    // "pay_cancel" key, -31 passes Baidu's description, and -32 or any other code
                    // is reported as a failure with an unknown outcome.
                    case 0:
                        resultStr = "支付成功:" + resultDesc;
                        getPlatformCallBack().onPaySuccess(new Bundle());
                        break;
                    case -31:
                        resultStr = "支付失败：" + resultDesc;
                        getPlatformCallBack().onPayFail(resultDesc);
                        break;
                    case -30:
                        resultStr = "取消支付";
                        getPlatformCallBack().onPayFail("pay_cancel");
                        break;
                    case -32:
                        resultStr = "订单已经提交，支付结果未知";
                        getPlatformCallBack().onPayFail("支付结果未知");
                        break;
                    default:
                        resultStr = "订单已经提交，支付结果未知";
                        getPlatformCallBack().onPayFail("支付失败");
                        break;
                }
                // resultStr serves only this log line.
                sendLog("支付结果：" + resultStr);
            }
        });
	}
}
