package com.valleren.industry2010.anything.utils;

/**
 * 在框架StrUtil之外,帖子内容和图片路径的处理
 */
public class StrUtil extends com.valleren.framework.util.StrUtil {

	/**
	 * 还原引号和撇号的转义
	 */
	public static String parseQuotOrPrime(String str) {
		if (str == null) {
			return "";
		}
		return str.replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'");
	}

	/**
	 * 换行标记转为换行符
	 */
	public static String replaceLineFeed(String str) {
		return str == null ? "" : str.replace("<br>", "\n").replace("\\n", "\n");
	}

	/**
	 * 相对图片路径加上服务器地址
	 */
	public static String formatPic(String path, String host) {
		if (isEmpty(path)) {
			return "";
		}
		if (path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return host + (path.startsWith("/") ? path.substring(1) : path);
	}
}
