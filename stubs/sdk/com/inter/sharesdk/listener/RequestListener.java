// Stand-in for the InterShare sign-in and share SDK: receives the answer of a request.
package com.inter.sharesdk.listener;

import com.inter.sharesdk.exception.InterException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onError(InterException e);

	void onIOException(IOException e);
}
