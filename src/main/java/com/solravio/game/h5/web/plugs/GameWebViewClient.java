/*
 * Intercepts every navigation in the game page. Payment and intent schemes are handed to other
 * apps, and tel: and mailto: links open the dialer or mail. qq: and weixin: links copy the id and
 * open QQ or WeChat, and any other URL is loaded back into the same view. Page start, finish and
 * error events go to an optional SdkWebCallback, which is null when the one-argument constructor
 * is used. A missing target app is reported with a toast.
 */
package com.solravio.game.h5.web.plugs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.widget.Toast;

import com.solravio.game.h5.util.Logger;
import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.framework.web.SdkWebCallback;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理游戏页面内的跳转（支付、QQ、微信、电话、邮件）
 *
 */
public class GameWebViewClient extends WebViewClient {
    private Context context;                           //上下文
    private SdkWebCallback callback;             //回调

    public GameWebViewClient(Context ctx) {
        this.context = ctx;
    }

    public GameWebViewClient(Context ctx, SdkWebCallback cb) {
        this.callback = cb;
        this.context = ctx;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass result is ignored. This method always returns true, so the view never
        // loads a URL by itself and the final branch loads it explicitly.
        super.shouldOverrideUrlLoading(view, url);
        Logger.log("shouldOverrideUrlLoading:" + url);
        // A null URL skips every branch and still returns true, so nothing loads.
        if (url != null) {
            if (url.startsWith("weixin://")) { //微信支付跳转
                launchPaymentScheme(url);
            } else if (url.startsWith("alipay")) { //支付宝跳转
                launchPaymentScheme(url);
            } else if (url.startsWith("intent") && url.contains("alipay")) { //支付宝跳转
                launchIntentScheme(url);
            } else if (url.startsWith("tel:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(context, "没有找到可用的应用");
                }
            } else if (url.startsWith("qq:")) {
                // Everything after the 3-character prefix is the number, e.g. qq:12345 gives
                // 12345.
                String qqNub = url.substring(3);
                copyAndOpenQQ(qqNub);
            } else if (url.startsWith("weixin:")) {
                // The 7-character prefix is dropped, e.g. weixin:abc gives abc.
                String wxNum = url.substring(7);
                // WeChat is launched before the id is copied; when WeChat is not installed,
                // nothing is copied.
                if (CommonUtil.isInstallApp(context, "com.tencent.mm")) {
                    CommonUtil.launchApp(context, "com.tencent.mm");
                    CommonUtil.copyString2System(context, wxNum, "微信号已复制到粘贴板");
                } else {
                    showToast(context, "未安装微信，无法打开");
                }
            } else if (url.startsWith("mailto:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(context, "没有找到可用的应用");
                }
            } else {
                // Ordinary web links stay inside the game view.
                view.loadUrl(url);
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            // The error description, not the URL, is what loadError receives.
            callback.loadError(description);
        }
    }

    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancels on any SSL error, so the page does not continue past a certificate problem.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.loadFinish();
        }
    }

    /**
     * The number is copied before the launch attempt, so it reaches the clipboard even when QQ is
     * missing. The ACTION_SEND given to the constructor is replaced by ACTION_SENDTO.
     */
    private void copyAndOpenQQ(String qqNum) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        CommonUtil.copyString2System(context, qqNum, "已复制QQ号码到剪贴版");
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri = Uri.parse("imto://qq");
        intent.setData(uri);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "您的手机未安装手机QQ");
        }
    }

    /**
     * 处理intent scheme
     *
     * @param url intent
     */
    private void launchIntentScheme(String url) {
        try {
            Pattern schemePattern = Pattern.compile("scheme=(.*?);");
            Matcher schemeMatcher = schemePattern.matcher(url);
            // If either key is absent, group(1) throws IllegalStateException, which the outer
            // catch absorbs; nothing opens and no toast appears.
            schemeMatcher.find();
            String scheme = schemeMatcher.group(1);

            Pattern packagePattern = Pattern.compile("package=(.*?);");
            Matcher packageMatcher = packagePattern.matcher(url);
            packageMatcher.find();
            String packageName = packageMatcher.group(1);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(!TextUtils.isEmpty(scheme) ? url.replaceFirst("intent", scheme) : url));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }

            // The intent is resolved first, so a missing app produces a toast rather than an
            // exception.
            if (checkApkExist(context, intent)) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the raw scheme URL only if some installed activity can handle it.
     */
    private void launchPaymentScheme(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (checkApkExist(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "没有找到可用的应用.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the package manager finds at least one activity for the intent. Both launch
     * helpers call this before starting an intent.
     */
    public boolean checkApkExist(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }
}
