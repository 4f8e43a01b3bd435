package com.valleren.droid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 公共工具
 */
public class LXUtil {

	/** 用浏览器打开链接 */
	public static void seeUrl(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
