package com.baidu.gamesdk;

/**
 * Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves): the
 * answer of an SDK call, 0 for success.
 */
public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
