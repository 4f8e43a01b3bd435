/*
 * Converts between density-independent pixels and physical pixels using the screen density of the
 * context's resources, rounding to the nearest whole pixel.
 */
package com.valleren.industry2010.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸换算
 */
public class DeviceUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the int cast rounds the result: 3dp at density 1.5 is 4.5, plus 0.5
		// gives 5.0, so 5px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
