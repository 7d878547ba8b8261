/*
 * Exposes device, clipboard, navigation and app-launch operations to page scripts as
 * JavascriptInterface methods that override the SDK bridge, plus an entry point for video playback
 * through TbsVideo. Every method works through the Activity held in jsContext. The navigation
 * methods also use the X5WebView held in jsWebview and post their work to the UI thread. Results
 * go back to JavaScript as ints, strings or booleans, with 1 and 0 standing for yes and no. When
 * an external app cannot be opened, most methods report it to the user with a short toast instead
 * of throwing.
 */
package com.solravio.game.h5.web.plugs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solravio.game.h5.web.webx5.X5WebView;
import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;
import com.tencent.smtt.sdk.TbsVideo;

/**
 * js接口注入
 *
 */
public class GameWebJsInterface extends SdkWebJsInterface {
    /**
     * Activity used for every toast, clipboard, intent and app-utility call. The one-argument
     * constructor and setContext set it; the two-argument constructor leaves it null until
     * setContext runs.
     */
    public Activity jsContext;
    /**
     * Set only through setX5Webview. enClose checks it for null, but goBack and goForward call it
     * directly, so it must be set before pages use those two.
     */
    public X5WebView jsWebview;
    public String queryUrl;
    public boolean isJumpWeixinPay = false;  //是否需要跳转微信支付

    public GameWebJsInterface(Activity activity, WebView webView) {
        super(activity, webView);
    }

    public GameWebJsInterface(Activity context) {
        super(context);
        this.jsContext = context;
    }

    public void setX5Webview(X5WebView x5Webview) {
        this.jsWebview = x5Webview;
    }

    @Override
    public void setContext(Activity ctx) {
        this.jsContext = ctx;
    }

    @Override
    @JavascriptInterface
    public void enClose() {
        printLog("enClose");
        // Bridge calls arrive on a thread other than the main one, and WebView methods must run on
        // the UI thread, so the work is posted there.
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsWebview != null) {
                    jsWebview.stopLoading();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goBack() {
        printLog("goBack");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsWebview.canGoBack()) {
                    jsWebview.goBack();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public void goForward() {
        printLog("goForward");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsWebview.canGoForward()) {
                    jsWebview.goForward();
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public int getWebOrientation() {
        printLog("getWebOrientation");
        // Returns 0 only when a context exists and reports portrait. A null context, landscape or
        // an undefined orientation all give 1.
        if (jsContext != null) {//竖屏
            if (jsContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return 0;
            }
        }
        return 1;//横屏
    }

    @Override
    @JavascriptInterface
    public int isAppInstalled(String packageName) {
        printLog("isAppInstalled");
        // The boolean is mapped to 1 or 0 so the page receives a plain number.
        boolean isInstall = CommonUtil.isInstallApp(jsContext, packageName);
        if (isInstall) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    @JavascriptInterface
    public void installApp(String apkPath) {
        printLog("installApp");
        CommonUtil.installApp(jsContext, apkPath);
    }

    @Override
    @JavascriptInterface
    public void launchApp(String packageName) {
        printLog("launchApp");
        CommonUtil.launchApp(jsContext, packageName);
    }

    @Override
    @JavascriptInterface
    public String getMacAddress() {
        printLog("getMacAddress");
        return CommonUtil.getMacAddress(jsContext);
    }

    @Override
    @JavascriptInterface
    public String getDeviceIMEI() {
        printLog("getDeviceIMEI");
        return CommonUtil.getPhoneIMEI(jsContext);
    }

    @Override
    @JavascriptInterface
    public void showToast(String msg) {
        printLog("showToast");
        Toast.makeText(jsContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 复制文字
     *
     * @param text
     */
    @Override
    @JavascriptInterface
    public void copyText(String text) {
        printLog("copyText");
        // Null or empty text leaves the clipboard untouched. Otherwise the text is trimmed under
        // the clip label "code", so "  abc " is copied as "abc".
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboard = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("code", text.trim());
            clipboard.setPrimaryClip(clip);
        }
    }

    @Override
    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        printLog("joinQQGroup");
        Intent intent = new Intent();
        // The key is appended unencoded after the already percent-encoded k= parameter, so a key
        // "abc" makes the URI end in %26k%3Dabc.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Any exception from starting the activity, not only a missing handler, shows the toast
        // and returns false. True means the activity was started.
        try {
            jsContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
            return false;
        }
    }

    @Override
    @JavascriptInterface
    public void openQQ(String qqNub) {
        printLog("openQQ");
        // The number is copied first so the user can paste it once the app opens. launchApp then
        // starts the app by its hard-coded package id through CommonUtil.
        copyText(qqNub);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    @Override
    @JavascriptInterface
    public void openWechat(String wxNum) {
        printLog("openWechat");
        // Same copy, toast and launch sequence as openQQ, with a different package id.
        copyText(wxNum);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }

    @Override
    @JavascriptInterface
    public void openMail(String mailTo) {
        printLog("openMail");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The address is concatenated unencoded into a mailto: URI. Only ActivityNotFoundException
        // is caught, so other start failures propagate to the bridge caller.
        Uri uri = Uri.parse("mailto:" + mailTo);
        intent.setData(uri);
        try {
            jsContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到可用的应用");
        }
    }

    @Override
    @JavascriptInterface
    public void openPhone(String phoneNub) {
        printLog("openPhone");
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        intent.setAction(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phoneNub);
        intent.setData(uri);
        try {
            jsContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有找到可用的应用");
        }
    }

    /**
     * 打印日志
     *
     * @param msg
     */
    private void printLog(String msg) {
        // Every bridge method logs its name at warning level under the tag "webjs".
        Log.w("webjs", "[WebviewJS接口调用]--->" + msg);
    }

    /**
     * x5视频播放
     *
     * @param url
     */
    @JavascriptInterface
    public void openX5Video(String url) {
        // This call is logged as "getOpenVideo", not by the method name.
        printLog("getOpenVideo");
        // An empty or null URL shows a toast and never reaches TbsVideo. Otherwise playback starts
        // only if TbsVideo reports its player usable for this context.
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址为空无法播放");
        } else {
            if (TbsVideo.canUseTbsPlayer(jsContext)) {
                TbsVideo.openVideo(jsContext, url);
            } else {
                showToast("报告主公，当前视频无法解析，不能播放");
            }
        }
    }
}
