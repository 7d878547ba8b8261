/*
 * Receives the start, finish, error and progress events of a page load.
 */
package com.solravio.sdk.framework.web;

/**
 * 网页加载过程回调
 */
public interface SdkWebCallback {
	void loadStart(String url);

	void loadFinish();

	void loadError(String url);

	void loading(int current);
}
