package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): the answer to a page's
 * certificate error, passed on to the system web view's handler.
 */
public interface SslErrorHandler {
	void proceed();

	void cancel();
}
