// Stand-in for the WeChat SDK's logger: hands on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	private Log() {
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
