package com.tencent.smtt.sdk;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): told when a page asks for
 * a download.
 */
public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength);
}
