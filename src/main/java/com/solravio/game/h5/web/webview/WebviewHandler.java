/*
 * Keeps one background HandlerThread and its Handler in static fields, started when the class
 * loads, so callers can queue Runnables off the main thread. destroy quits the thread, and a later
 * init starts a fresh one. While the handler is null, the post and remove methods do nothing.
 */
package com.solravio.game.h5.web.webview;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 运行在后台线程上的 Handler 单例
 *
 */
public class WebviewHandler {
    private static Handler handler;
    private static HandlerThread handlerThread = new HandlerThread("HandlerThread");

    static {
        init();
    }

    public static void destroy() {
        // Quitting stops the Looper, and the thread reference is dropped so the next init creates
        // a new one.
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    public static void init() {
        if (handlerThread == null) {// destroy之后重新创建线程
            handlerThread = new HandlerThread("HandlerThread");
        }
        synchronized (handlerThread) {
            if (handler != null) {// 线程已启动
                return;
            }
            // The thread is started while this monitor is held, so its Looper-ready notification
            // cannot fire before wait() releases the monitor.
            handlerThread.start();
            try {
                // 等待线程准备好 Looper
                handlerThread.wait();
                // If the wait is interrupted, handler stays null and later posts are silently
                // dropped.
                handler = new Handler(handlerThread.getLooper());
            } catch (InterruptedException e) {
            }
        }
    }

    public static void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }

}
