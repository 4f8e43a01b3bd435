/*
 * Turns a Uri into a file path by returning the Uri's path part as it is.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.net.Uri;

/**
 * 图片地址转换
 */
public class FileUtil {
	/**
	 * file:// 地址转为文件路径
	 */
	public static String convertUir2Path(Uri uri, Activity activity) {
		return uri.getPath();
	}
}
