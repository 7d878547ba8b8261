package com.solravio.sdk.shell.app.floatwindow;

/**
 * The two edges the ball can sit on.
 */
public enum Side{
	
	LEFT,	/*左边*/
	RIGHT;	/*右边*/
}
