/*
 * Hosts an H5 game in an X5 WebView behind a login screen driven by the MayaMsdk singleton.
 * onCreate loads the config, builds the WebView, then initializes the SDK. The SDK callback shows
 * the login screen and, on login or user switch, appends SDK ids and the token to the configured
 * URL, which reloadHandler loads after a blank page. PageClient copies each started URL into
 * gameUrl and arms a timeout that re-enters onReceivedError with code -8, retrying until
 * maxReloadCount. The page calls back through GameJSInterface, registered as mayaWebUtils, which
 * forwards login, pay and role events to the SDK, while lifecycle events are forwarded too and the
 * music stream is muted while paused.
 */
package com.solravio.game.h5;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solravio.game.h5.config.ConfigLoader;
import com.solravio.game.h5.config.GameConfig;
import com.solravio.game.h5.util.Logger;
import com.solravio.game.h5.util.UrlUtils;
import com.solravio.game.h5.view.loading.LoadingDialog;
import com.solravio.game.h5.web.plugs.GameWebChromeClient;
import com.solravio.game.h5.web.plugs.GameWebJsInterface;
import com.solravio.game.h5.web.plugs.GameWebViewClient;
import com.solravio.game.h5.web.webview.WebviewHandler;
import com.solravio.game.h5.web.webview.WebviewUtils;
import com.solravio.game.h5.web.webx5.X5WebView;
import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.framework.web.SdkWebCallback;
import com.solravio.sdk.m.MayaMsdk;
import com.solravio.sdk.m.MayaMsdkCallback;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏H5--主界面
 */
@SuppressLint("HandlerLeak")
public class SolravioH5Activity extends Activity {
	/**
	 * Read from the config in initGameConfig and passed to doInit at the end of onCreate, so
	 * initGameConfig must run first.
	 */
	private String appId;
	/**
	 * The URL that reloadHandler case 1 loads. It is overwritten by loadGameUrl (with the login
	 * query), by resetGameUrl (bare config URL) and by onPageStarted (any started page except
	 * about:blank). onKeyDown reads it to choose between history back and the SDK exit flow.
	 */
	private String gameUrl;
	private GameConfig config;
	private ViewGroup rootView;
	private X5WebView webView;
	/**
	 * When true, the next doUpdateVisitedHistory clears the WebView history and resets this flag
	 * to false.
	 */
	private boolean clearHistoryPending;
	private LoadingDialog loadingDialog;
	/**
	 * Delay after onPageStarted before an unfinished load is treated as error -8. It is also the
	 * window passed to WebviewUtils.isLoadOneTime in onPageFinished.
	 */
	private long timeoutMillis = 5000;
	/**
	 * At most one timeout is pending: onPageStarted cancels the old one before posting, and finish
	 * or error cancels it.
	 */
	private Runnable timeoutRunnable;
	private Context context;
	/**
	 * Example: with a stored count of 1, the first timeout reloads and stores 2, the second stores
	 * 3, and the third (3 < 3 fails) shows the network error toast.
	 */
	private final int maxReloadCount = 3; // webview加载地址超时重加载次数
	/**
	 * Public so GameJSInterface's logout methods can call onLogoutSuccess directly.
	 */
	public MayaMsdkCallback initCallback;
	private boolean loggedIn;
	private boolean pageFinished;
	private GameWebChromeClient chromeClient;
	/**
	 * When true, reloadHandler case 1 sets the WebView background to color 0, which is fully
	 * transparent, after starting the load.
	 */
	private boolean transparentBackground=false;//是否设置透明背景,默认false
	private boolean exitOnSdkExit=true;//sdk退出弹框，点击确定，是否退出，默认退出，true退出，false不退出
	/**
	 * Music stream volume captured in onPause before muting. Zero means nothing to restore, so a
	 * stream that was already at 0 stays at 0.
	 */
	private int savedVolume=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is the API level as a string. Parsing inside the try means a bad
			// value only skips hardware acceleration.
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				// 开启硬件加速
				getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Config must be loaded before doInit below, which needs appId, and initView must run
		// before the SDK callback can touch rootView or webView.
		initGameConfig();
		initView();

		initCallback = new MayaMsdkCallback() {

			@Override
			public void onPayFail(String msg) {
				"pay_cancel".equals(msg);
			}

			@Override
			public void onPaySuccess(Bundle args) {
				showToast("支付成功，请在游戏内发货");
			}

			@Override
			public void onInitFail(String msg) {
			}

			@Override
			public void onInitSuccess() {
				showLoginScreen();
			}

			@Override
			public void onLoginFail(String msg) {
				"login_cancel".equals(msg);
			}

			// Loads the game with the new token, then drops the login background and click
			// listener so taps reach the game instead of starting another login.
			@Override
			public void onLoginSuccess(Bundle args) {
				String token = args.getString("token");
				loadGameUrl(token);
				loggedIn = true;
				rootView.setBackgroundDrawable(null);
				rootView.setOnClickListener(null);
			}

			@Override
			public void onUserSwitchFail(String msg) {
				"switch_cancel".equals(msg);
			}

			@Override
			public void onUserSwitchSuccess(Bundle args) {
				String token = args.getString("token");
				loadGameUrl(token);
				loggedIn = true;
				rootView.setBackgroundDrawable(null);
				rootView.setOnClickListener(null);
			}

			@Override
			public void onExitGameFail() {
			}

			@Override
			public void onExitGameSuccess() {
				// Only closes the app when exitOnSdkExit is true; otherwise confirming the SDK
				// exit dialog leaves the game running.
				if(exitOnSdkExit){
					exitGame();
				}
			}

			@Override
			public void onLogoutFail(String msg) {
			}

			@Override
			public void onLogoutSuccess() {
				// Drops the token query and hides the WebView 100 ms later, before the login
				// screen returns.
				resetGameUrl();
				runOnUiThread(new Runnable() {// 页面js接口在其自身线程上回调
					@Override
					public void run() {
						showLoginScreen();
					}
				});
			}
		};
		// A successful init leads to onInitSuccess, which shows the login screen and starts the
		// first login.
		MayaMsdk.getInstance().doInit(context, appId, initCallback);
	}

	private void login() {
		MayaMsdk.getInstance().userLogin(context);
	}

	private void switchUser() {
		MayaMsdk.getInstance().userSwitch(context);
	}

	private void pay(HashMap<String, String> params) {
		MayaMsdk.getInstance().userPay(context, params);
	}

	/**
	 * Paints the asset image as the root view background and makes the whole root clickable. A
	 * dismissed login can be retried by tapping anywhere, and login also starts right away.
	 */
	private void showLoginScreen() {
		Bitmap background = CommonUtil.getImageFromAssetsFile(
				context, "solravio_game_login_bg.jpg");
		BitmapDrawable backgroundDrawable = new BitmapDrawable(context.getResources(),
				background);
		rootView.setBackgroundDrawable(backgroundDrawable);
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		login();
	}

	/**
	 * 初始原始游戏参数
	 */
	public void initGameConfig() {
		// 加载全局使用的页面配置信息
		config = ConfigLoader.load(context);
		appId=config.getAppId();
		gameUrl=config.getGameUrl();
		// Logging is on only when the flag is exactly "1"; any other value turns it off.
		Logger.enabled = config.getLogFlag().equals("1");
		
	}

	/**
	 * 加载界面:创建视图和事件
	 */
	public void initView() {
		// Resources are looked up by name, so the layout must define a view with id "content" that
		// can host the WebView added in initWebView.
		int content=CommonUtil.getResourcesID("solravio_h5_main", "layout", context);
		setContentView(content);
		rootView=findViewById(CommonUtil.getResourcesID("content", "id", context));
		initWebView();
	}

	private void initWebView() {
		// The WebView is created in code and fills the root view, added over anything the layout
		// already holds.
		webView = new X5WebView(context,null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		rootView.addView(webView, params);
		
		// The chrome client reports load progress into loadingCallback, which writes the
		// percentage into the loading dialog.
		chromeClient = new GameWebChromeClient(context,loadingCallback);

		// 对Webview对象的配置
		// 1.注册支持下载的处理器
		webView.setDownloadListener(new DownloadHandler());
		// 2.注册支持加载和错误处理
		webView.setWebViewClient(new PageClient(context));
		// 3.android-->js支持
		webView.setWebChromeClient(chromeClient);
		// 4.1 设置对象属性
		WebSettings ws = webView.getSettings();
		// 4.1.1 允许加载文件
		ws.setAllowFileAccess(true);
		// 4.1.2 自适应父窗口的大小
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 4.1.3 启用支持缩放
		ws.setSupportZoom(true);
		// 4.1.4 显示缩放控件
		ws.setBuiltInZoomControls(true);
		// 4.1.5 使用宽视口
		ws.setUseWideViewPort(true);
		// 4.1.6 不支持多窗口
		ws.setSupportMultipleWindows(false);
		// 4.1.7 js支持
		ws.setJavaScriptEnabled(true); // 支持js
		// 4.1.8 启用DOM存储
		ws.setDomStorageEnabled(true);
		// 4.1.10 启用缓存机制
		ws.setAppCacheEnabled(true);
		// 4.1.12 设置支持地理定位
		ws.setGeolocationEnabled(true);
		// 4.1.14 设置app缓存大小
		ws.setAppCacheMaxSize(Long.MAX_VALUE);
		// 4.1.15 设置app缓存路径
		ws.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		// 4.1.16 设置数据库路径
		ws.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		// 4.1.17 设置定位的路径
		ws.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
				.getPath());
		// 4.1.18 插件按需加载
		ws.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		//设置webview服务器标识MayaucH5Android
		String userAgent = webView.getSettings().getUserAgentString();
		// String.replace changes every "Android" in the user agent, so the server sees the custom
		// token wherever the word appeared.
		webView.getSettings().setUserAgentString(userAgent.replace("Android","MayaucH5Android"));
		
		GameJSInterface gameJSInterface = new GameJSInterface(this);
		gameJSInterface.setX5Webview(webView);
		// The page reaches these methods as window.mayaWebUtils.<method>().
		webView.addJavascriptInterface(gameJSInterface, "mayaWebUtils");
		
		//设置webview加载时隐藏
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 加载游戏URL地址
	 */
	private void loadGameUrl(String token) {
		// Example: a config URL "index.html?x=1" becomes
		// "index.html?x=1&gid=..&pid=..&mid=..&token=T", while one without "?" gets "?gid=..."
		// instead.
		String params="gid="+MayaMsdk.getInstance().getMayaGid(
				context)+"&pid="+MayaMsdk.getInstance().getMayaPid(
				context)+"&mid="+MayaMsdk.getInstance().getMayaMid(context)+"&token="+token;
		// Starting again from the config URL keeps repeated logins from stacking query strings.
		gameUrl=this.config.getGameUrl();
		if(gameUrl.contains("?")){
			gameUrl+="&"+params;
		}else{
			gameUrl+="?"+params;
		}
		// Message 0 makes reloadHandler load about:blank first and then, 100 ms later, gameUrl.
		reloadHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	private void resetGameUrl() {
		gameUrl=this.config.getGameUrl();
		hideHandler.sendEmptyMessageDelayed(0, 100);
	}

	// 重新加载或加载App url地址
	Handler reloadHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// dispatchMessage runs handleMessage (not overridden here) first, so the switch below
			// runs after it.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				// 先加载空白页，再加载游戏地址
				webView.loadUrl("about:blank");
				// onPageStarted ignores about:blank, so the blank load clears the old page without
				// replacing the gameUrl queued for message 1.
				reloadHandler.sendEmptyMessageDelayed(1, 100);
				break;
			case 1:
				// With no URL, only the WebView is stopped and hidden, one second after the toast.
				if (TextUtils.isEmpty(gameUrl)) {
					Toast.makeText(context, "网页已消失，即将关闭..", Toast.LENGTH_SHORT)
							.show();
					hideHandler.sendEmptyMessageDelayed(0, 1000);
					break;
				}
				// 判断当前网络是否连接
				if (CommonUtil.isNetConnected(context)) {
					// 加载网络URL地址
					webView.loadUrl(gameUrl);
					// Cookies are synced right after the load is started.
					CookieSyncManager.createInstance(context);
					CookieSyncManager.getInstance().sync();
					
					if(transparentBackground){
						webView.setBackgroundColor(0);//webView背景透明
					}
				} else {
					// 显示提示框
					Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
					hideHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;
			case 2:
				Logger.info("打开游戏背景音乐");
				if(webView!=null){
					Logger.info("打开游戏背景音乐：调用JS");
					webView.loadUrl("javascript:openGameBGM()");
				}
				break;
			case 3:
				Logger.info("关闭游戏背景音乐");
				if(webView!=null){
					Logger.info("关闭游戏背景音乐：调用JS");
					webView.loadUrl("javascript:closeGameBGM()");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any message stops the current load and hides the WebView; msg.what is ignored.
	 */
	Handler hideHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (webView != null) {
				webView.stopLoading();
				webView.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Used by onReceivedError with a 200 ms delay: a toast, then the WebView is hidden one second
	 * later.
	 */
	Handler networkErrorHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// 显示提示框
			Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT)
					.show();
			hideHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * 使用后退键回退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. When UrlUtils allows back navigation for gameUrl, the WebView
		// goes back only if it has history; otherwise the SDK exit flow starts and may end in
		// onExitGameSuccess.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 执行返回业务
			String url=this.gameUrl;
			if(UrlUtils.canNavigateBack(url)){
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}else{
				MayaMsdk.getInstance().doExitGame(context);
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/*** ********************web处理相关（开始）************************* */
	/**
	 * 加载浏览器对象事件监听者
	 */
	public class PageClient extends GameWebViewClient {
		public PageClient(Context context) {
			super(context);
		}
		
		/**
		 * 在webV页面开始加载的时候回调
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("myWeb onPageStarted");
			super.onPageStarted(view, url, favicon);
			if (!"about:blank".equals(url)) {// 空白页不替换游戏地址
				// Tracking the started URL means retries and the back key act on the page actually
				// shown.
				gameUrl=url;
			}
			
			// Clears any earlier timer so a redirect chain never leaves two timeouts pending.
			cancelTimeout();
			
			// 超时后按超时错误处理
			timeoutRunnable = new Runnable() {
				@Override
				public void run() {
					Logger.debug("myWeb timeout..");
					// The timeout goes through the normal error path as -8, so it shares the retry
					// counting below.
					PageClient.this.onReceivedError(view,
							-8,
							"网络超时，请稍后再试.", url);
				}
			};
			WebviewHandler.postDelayed(timeoutRunnable,
					timeoutMillis);
			
			//设置url加载时间
			WebviewUtils.setUrlLoadTime(context, url, System.currentTimeMillis());
			showLoading(context);
		}

		/**
		 * 在webV页面加载完成时回调
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug("myWeb onPageFinished");
			super.onPageFinished(view, url);
			cancelTimeout();
			
			//超时前或超时后加载完成标志
			if (WebviewUtils.isLoadOneTime(context, url,
					timeoutMillis)) {
				Logger.info("当前页面:超时前加载完成");
				//重置加载次数
				WebviewUtils.setUrlLoadCount(context, url, 1);
			} else {
				Logger.info("当前页面:超时后加载完成");
			}
			
			// The WebView becomes visible only here, so from initWebView until the first finished
			// page it stays hidden behind the login screen.
			hideLoading();
			webView.setVisibility(View.VISIBLE);
			pageFinished=true;
		}

		/**
		 * 在webV加载资源时出错时回调 
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.debug("myWeb onReceivedError");
			// Cancelling first keeps a real error from being followed by a second, timeout-driven
			// error.
			cancelTimeout();
			
			// -8: 超时
			if (-8 == errorCode) {
				// 处理超时的情况
				int count = WebviewUtils.getUrlLoadCount(context,
						failingUrl);
				// The count is stored per failing URL, so each URL has its own retry budget;
				// message 1 reloads gameUrl after 500 ms.
				if (count < maxReloadCount) {
					Logger.debug("超时处理，准备加载第" + (count + 1) + "次");
					WebviewUtils.setUrlLoadCount(context, failingUrl,
							count + 1);
					// 加载当前的URL地址
					reloadHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					// 超过重加载次数--提示框
					networkErrorHandler.sendEmptyMessageDelayed(1, 200);
				}
			} else {
				// 其他错误--提示框
				networkErrorHandler.sendEmptyMessageDelayed(1, 200);
			}
		}

		/**
		 * 证书校验失败时取消加载
		 */
		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Logger.debug("myWeb onReceivedSslError");
			// Any certificate error aborts the load; no error code reaches onReceivedError from
			// here.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * 系统回调用于更新访问的历史管理
		 */
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// Clearing here, once the visit is recorded, removes the entry just added along with
			// older ones.
			if (clearHistoryPending) {
				view.clearHistory();
				clearHistoryPending = false;
			}
		}
	}

	/*** ********************web处理相关（结束）************************* */

	/*** ********************Dialog相关处理（开始）************************* */
	public void showGameDialog(Context context) {
		// Confirming calls initView, which inflates the layout again and builds a fresh WebView;
		// cancelling only closes the dialog.
		new AlertDialog.Builder(context)
				.setMessage("您确定要退出游戏吗？")
				.setCancelable(false)
				.setPositiveButton("是的",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								initView();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * One dialog is created lazily, bound to the first context passed, and reused. It is shown
	 * only when hidden, so repeated page starts don't stack dialogs.
	 */
	private void showLoading(Context context) {
		if (context != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(
						context);
				loadingDialog.setCanceledOnTouchOutside(false);
			}
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	private void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Progress that arrives while no dialog is showing is dropped.
	 */
	private void updateLoading(String message) {
		if (loadingDialog!=null && loadingDialog.isShowing()) {
			loadingDialog.setProgressText(message);
		}
	}
	
	/*** ********************Dialog相关处理（结束）************************* */

	/*** ********************Js相关处理（开始）************************* */
	public class GameJSInterface extends GameWebJsInterface {
		/**
		 * Its methods are called on the page's JS thread, so WebView work is posted through the
		 * activity's handlers rather than done directly.
		 */
		public GameJSInterface(Activity activity) {
			super(activity);
		}
		
		@JavascriptInterface
		public void enRefresh() {
			Logger.info("wap 调用enRefresh");
			// Restarts the current gameUrl through a blank page, the same path as after login.
			reloadHandler.sendEmptyMessageDelayed(0, 200);
		}

		@Override
		@JavascriptInterface
		public void enClose() {
			super.enClose();
			Logger.info("wap 调用enClose");
			// Runs after the superclass enClose and hides the WebView at once, with no delay.
			hideHandler.sendEmptyMessage(0);
		}

		@JavascriptInterface
		public void userLogin() {
			Logger.info("userLogin");
			login();
		}

		@JavascriptInterface
		public void userSwitch() {
			Logger.info("userSwitch");
			switchUser();
		}

		@JavascriptInterface
		public void userLogout() {
			Logger.info("userLogout");
			// Calls the SDK callback's logout branch directly, so the URL is reset and the login
			// screen shown without an SDK logout call.
			if (initCallback != null) {
				initCallback.onLogoutSuccess();
			}
		}

		@JavascriptInterface
		public void userPay(String params) {
			Logger.info("userPay"+params);
			try {
				// All nine keys must be present; getString throws JSONException on a missing key
				// and converts numbers to text, so any missing field cancels the payment and shows
				// a toast.
				JSONObject jsonObject = new JSONObject(params);
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("money", jsonObject.getString("money"));
				payParams.put("order_no", jsonObject.getString("order_no"));
				payParams.put("order_name", jsonObject.getString("order_name"));
				payParams.put("order_ext", jsonObject.getString("order_ext"));
				payParams.put("role_id", jsonObject.getString("role_id"));
				payParams.put("role_name", jsonObject.getString("role_name"));
				payParams.put("role_level", jsonObject.getString("role_level"));
				payParams.put("server_id", jsonObject.getString("server_id"));
				payParams.put("server_name", jsonObject.getString("server_name"));
				Logger.info("支付数据"+jsonObject.toString());
				pay(payParams);
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("支付信息解析错误");
			}
		}

		@JavascriptInterface
		public void serverSeclect(String params) {
		}

		@JavascriptInterface
		public void roleCreate(String params) {
			// On malformed or incomplete JSON, getRoleInfos returns null after a toast, and that
			// null is what the SDK receives; the same holds for the role methods below.
			MayaMsdk.getInstance().roleCreate(getRoleInfos(params));
		}

		@JavascriptInterface
		public void roleEnterGame(String params) {
			MayaMsdk.getInstance().roleEnterGame(getRoleInfos(params));
		}

		@JavascriptInterface
		public void roleLevelUp(String params) {
			MayaMsdk.getInstance().roleLevelUp(getRoleInfos(params));
		}

		@JavascriptInterface
		public void roleChangeName(String params) {
			MayaMsdk.getInstance().roleChangeName(getRoleInfos(params));
		}

		@JavascriptInterface
		public void roleExitGame(String params) {
		}


		/**
		 * Copies fifteen required keys into a new map. Any missing key throws before the map is
		 * returned, so the result is either complete or null.
		 */
		public HashMap<String, String> getRoleInfos(String params) {
			HashMap<String, String> map = null;
			Logger.info("getRoleInfos"+params);
			try {
				JSONObject jsonObject = new JSONObject(params);
				map = new HashMap<String, String>();
				map.put("server_id", jsonObject.getString("server_id"));
				map.put("server_name", jsonObject.getString("server_name"));
				map.put("role_createtime", jsonObject.getString("role_createtime"));
				map.put("role_leveltime", jsonObject.getString("role_leveltime"));
				map.put("role_id", jsonObject.getString("role_id"));
				map.put("role_name", jsonObject.getString("role_name"));
				map.put("role_oldname", jsonObject.getString("role_oldname"));
				map.put("role_level", jsonObject.getString("role_level"));
				map.put("role_gender", jsonObject.getString("role_gender"));
				map.put("role_vip", jsonObject.getString("role_vip"));
				map.put("role_balance", jsonObject.getString("role_balance"));
				map.put("role_fightvalue", jsonObject.getString("role_fightvalue"));
				map.put("role_profession", jsonObject.getString("role_profession"));
				map.put("role_partyname", jsonObject.getString("role_partyname"));
				map.put("role_extra", jsonObject.getString("role_extra"));
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("角色信息解析错误");
			}

			return map;
		}
		@Override
		@JavascriptInterface
		public void formalizeSdkVisitorAccount(String userID, String userToken) {
			Logger.info("formalizeSdkVisitorAccount");
			super.formalizeSdkVisitorAccount(userID, userToken);
		}
		@Override
		@JavascriptInterface
		public void logoutSdkAccount() {
			Logger.info("logoutSdkAccount");
			super.logoutSdkAccount();
			// After the superclass handles the SDK logout, the local logout path resets the URL
			// and shows the login screen.
			if (initCallback != null) {
				initCallback.onLogoutSuccess();
			}
		}
	}
	/*** ********************Js相关处理（结束）************************* */

	/*** ********************Other辅助方法（开始）************************* */
	
	private void cancelTimeout() {
		// Nulling the field makes a second call a no-op until onPageStarted arms a new timeout.
		if (timeoutRunnable != null) {
			WebviewHandler.removeCallbacks(timeoutRunnable);
			timeoutRunnable = null;
		}
	}

	/**
	 * 文件下载处理
	 */
	private class DownloadHandler implements DownloadListener {
		/* 将下载地址交给外部打开 */
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download is not handled in the WebView; the URL goes to CommonUtil.toUri.
			CommonUtil.toUri(context,url);
		}
	}

	public void exitGame() {
		finish();
		// finish() alone would leave the process alive; killing it ends the whole app right after
		// the activity closes.
		android.os.Process.killProcess(android.os.Process.myPid()); // 结束kill掉整个进程
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode,
			Intent intent) {
		// Passes file-chooser style results to the chrome client, if one exists, on API 21 and
		// above.
		if (chromeClient != null) {
			chromeClient.onActivityResultAboveL(requestCode, resultCode,
					intent);
		}
	}

	private void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/*** ********************Other辅助方法（结束）************************* */
	
	/*****************************官方包标准接口，对游戏开始提供相应的支持***************************************/
	
	@Override
	public void onStart() {
		super.onStart();
		MayaMsdk.getInstance().onStart();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		MayaMsdk.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MayaMsdk.getInstance().onResume();
		
		// Restores the volume saved by onPause; FLAG_PLAY_SOUND plays a feedback sound on change.
		if(savedVolume!=0){//恢复静音前的音量
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MayaMsdk.getInstance().onPause();
		
		//保存静音前的音量，然后静音
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Save, then mute, so onResume and onDestroy can put back the exact previous level.
		savedVolume=audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND);
		
	}

	@Override
	public void onStop() {
		super.onStop();
		MayaMsdk.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the volume in case the activity is destroyed while still muted from onPause.
		if(savedVolume!=0){//暂停时静音，销毁前恢复音量
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_PLAY_SOUND);
		}
		
		Logger.info("myWeb被销毁，先关闭加载进度框");
		hideLoading();
		//清空webview加载数据
		WebviewUtils.clearWebviewPrefs(context);
		
		MayaMsdk.getInstance().onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both the chrome client and the SDK see every result, the chrome client first.
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, intent);
		}
		MayaMsdk.getInstance().onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MayaMsdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MayaMsdk.getInstance().onConfigurationChanged(newConfig);
	}
	
	
	/*****************************官方包标准接口，对游戏开始提供相应的支持***************************************/
	
	/*****************************Web加载进度控制（开始）***************************************/
	SdkWebCallback loadingCallback=new SdkWebCallback() {
		
		@Override
		public void loadStart(String url) {//开始加载
		}

		@Override
		public void loadFinish() {//加载完成
		}
		
		@Override
		public void loadError(String url) {//页面加载错误
		}

		@Override
		public void loading(int current) {//加载中，更新进度
			// Example: at 42 percent the dialog shows the "sjoy_loading" string text followed by
			// "42%".
			String msg=CommonUtil.getStringByName("sjoy_loading", context);
			updateLoading(msg + current + "%");
		}
	};
	/*****************************Web加载进度控制（结束）***************************************/
}
