// Stand-in for the Baidu ads SDK: there is no ad, so loadAd() reports a failure to the listener
// on the main thread and showAd() shows nothing.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mListener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener listener) {
		mListener = listener;
	}

	public void loadAd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdFailed("no ad");
				}
			}
		});
	}

	public void showAd(Activity activity) {
	}
}
