/*
 * A two-method callback for a request: the response text on success, or an LXHTTPException on
 * failure.
 */
package com.valleren.lXAPI;

/**
 * 请求回调
 */
public interface RequestListener {
	void onComplete(String response);

	void onError(LXHTTPException e);
}
