package com.valleren.droid.util;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public class DisplayUtil {

	/**
	 * px转dip
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
