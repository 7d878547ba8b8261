/*
 * Configures a WebView once at construction for script-driven pages. The setup enables JavaScript
 * and DOM storage, loads from the network only, hides zoom controls and scroll bars, and resets
 * the scale whenever the view gains focus. Some settings are set by name through ReflectionUtil
 * instead of being called directly. Turning off hardwareAccelerated forces drawing into a software
 * layer. A static helper wipes the app cache directory and the WebView databases.
 */
package com.solravio.game.h5.web.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solravio.open.utils.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase extends WebView {
    /**
     * When false, onDraw switches the view to a software layer on each hardware-accelerated draw;
     * setEnableHardwareAccelerated(true) undoes this.
     */
    private boolean hardwareAccelerated = true;

    public WebViewBase(Context context) {
        super(context);
        // Only this constructor tags the view with WebView.class. Views built through the other
        // two constructors, such as from XML, carry no tag.
        setTag(WebView.class);
        initSettings();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // A scale of 0 lets the WebView choose its default initial zoom.
        this.setInitialScale(0);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.requestFocusFromTouch();
        this.requestFocus();
        this.setFocusable(true);
        WebSettings ws = this.getSettings();
        ws.setDefaultTextEncodingName("utf-8");//TextEncoding
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setNeedInitialFocus(true);
        ws.setSaveFormData(false);
        ws.setSavePassword(false);
        // This setting and the others passed to ReflectionUtil.invoke are applied by method name
        // rather than through a direct call.
        ReflectionUtil.invoke(ws, "setPluginsEnabled", new Object[]{true});
        ws.setBuiltInZoomControls(false);
        // 放大缩小
        ws.setSupportZoom(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        ws.setJavaScriptEnabled(true);
        // 缓存
        // WebSettings.LOAD_DEFAULT 默认加载模式,如果缓存过期，就从网络获取
        // WebSettings.LOAD_NO_CACHE 不使用缓存,只从网络获取
        // WebSettings.LOAD_CACHE_ONLY 只从缓存获取,不从网络获取
        // WebSettings.LOAD_CACHE_ELSE_NETWORK 只要缓存存在，就从缓存获取,如果不存在，就从网络获取
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAllowFileAccess(true);
        ReflectionUtil.invoke(ws, "setDomStorageEnabled", new Object[]{true});
        // These two settings apply only on old platform levels, below Honeycomb and below Jelly
        // Bean respectively.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtil.invoke(ws, "setNavDump", new Object[]{true});
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtil.invoke(ws, "setPageCacheCapacity", new Object[]{20});
        }
        ReflectionUtil.invoke(ws, "setDatabaseEnabled", new Object[]{true});
        // Database and app cache locations come from the application context, so they do not
        // depend on which Activity created the view.
        ReflectionUtil.invoke(ws, "setDatabasePath", new Object[]{getDatabasePath()});
        // 8M
        ReflectionUtil.invoke(ws, "setAppCacheMaxSize", new Object[]{8 * 1024 * 1024L});
        ReflectionUtil.invoke(ws, "setAppCacheEnabled", new Object[]{true});
        ReflectionUtil.invoke(ws, "setAppCachePath", new Object[]{getAppCachePath()});
        // Each time the view gains focus, the private WebView field mDefaultScale is set to 1
        // through reflection. Where the field does not exist, the exception is swallowed and
        // nothing changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
                        defaultScale.setAccessible(true);
                        defaultScale.setFloat(WebViewBase.this, 1);
                    } catch (Exception e) {
                        // 字段不存在时忽略
                    }
                }
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        if (!hardwareAccelerated) {
            updateLayerType(canvas);
        }
        super.onDraw(canvas);
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        // Nothing happens when the value is unchanged. Disabling only records the flag, and the
        // software layer is applied at the next draw. Enabling restores the default layer at once.
        if (this.hardwareAccelerated != enable) {
            this.hardwareAccelerated = enable;
            if (enable) {// 恢复onDraw中关闭的硬件加速
                setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    public static void clearWebviewCache(Context context) {
        // With 0 days the cutoff is the current time, so every file and emptied directory under
        // the cache dir is deleted. The returned count is ignored here.
        deleteOldFiles(context.getCacheDir(), 0);
        System.out.println("cache = " + context.getCacheDir());
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateLayerType(Canvas canvas) {
        // Layer types exist only from Honeycomb on, so older devices keep drawing as before. The
        // switch also happens only when the canvas is hardware accelerated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) return;
        if (canvas.isHardwareAccelerated())
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
    }

    private String getDatabasePath() {
        // getDir creates the directory in the app's private data area if it does not exist yet.
        return getContext().getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
    }

    private static int deleteOldFiles(File fileOrDirectory, int days) {
        int deletedFiles = 0;
        if (fileOrDirectory == null || !fileOrDirectory.isDirectory())
            return deletedFiles;
        File[] children = fileOrDirectory.listFiles();
        if (children == null || children.length == 0)
            return deletedFiles;
        // An exception stops the loop, and the count of files deleted so far is still returned.
        try {
            // Files last modified before this cutoff are deleted. For days = 2 the cutoff is now
            // minus 172,800,000 ms.
            long checkTime = new Date().getTime() - DateUtils.DAY_IN_MILLIS * days;
            for (File child : children) {
                // Children are cleaned first so a directory can be deleted once it is empty.
                // File.delete returns false on a non-empty directory, and such a directory is then
                // not counted.
                if (child.isDirectory())
                    deletedFiles += deleteOldFiles(child, days);
                if (child.lastModified() < checkTime)
                    if (child.delete())
                        deletedFiles++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }

}
