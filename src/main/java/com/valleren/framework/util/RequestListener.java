package com.valleren.framework.util;

import java.io.IOException;

/**
 * 网络请求回调
 */
public interface RequestListener {
	void onComplete(String response);

	void onError(TixaException e);

	void onIOException(IOException e);
}
