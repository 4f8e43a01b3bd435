// Stand-in for ShareSDK: OnekeyShare hands on to Android's share chooser, so there is nothing to
// set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	/**
	 * Does nothing in this stub, while ShareSDK's initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
