package com.valleren.droid.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
