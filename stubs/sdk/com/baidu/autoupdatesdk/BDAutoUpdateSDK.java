// Stand-in for the Baidu auto-update SDK: there is never an update, so the check completes at
// once (on the main thread).
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	private BDAutoUpdateSDK() {
	}

	/**
	 * The context is ignored, while the real SDK asks its server.
	 */
	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
