// Stand-in for the InterShare sign-in and share SDK: the service cannot be had, so it never
// authorises: auth() reports a refusal (onError) on the main thread.
package com.inter.sharesdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inter.sharesdk.exception.InterException;
import com.inter.sharesdk.listener.RequestListener;

public class InterShareSDK {

	private InterShareSDK() {
	}

	public static void init(Context context) {
	}

	public static void auth(Activity activity, RequestListener listener) {
		refuse(listener);
	}

	static void refuse(final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new InterException("not authorised"));
			}
		});
	}
}
