package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): a value handed back to a
 * page, such as the files chosen for a file input.
 */
public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
