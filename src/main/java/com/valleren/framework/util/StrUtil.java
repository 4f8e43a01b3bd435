package com.valleren.framework.util;

public class StrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 响应不是json时(空、错误页)视为请求异常
	 */
	public static boolean isHttpException(String response) {
		if (isEmpty(response)) {
			return true;
		}
		String s = response.trim();
		return !(s.startsWith("{") || s.startsWith("["));
	}

	/**
	 * 去掉末尾的分隔符
	 */
	public static String cutLastlyCharacter(String str, String end) {
		if (str != null && str.endsWith(end)) {
			return str.substring(0, str.length() - end.length());
		}
		return str;
	}

	public static boolean isHasHttp(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 相对路径补全为服务器地址
	 */
	public static String formatUrlHasHttp(String url) {
		if (isEmpty(url) || isHasHttp(url)) {
			return url;
		}
		return "http://shop.example/" + (url.startsWith("/") ? url.substring(1) : url);
	}

	/**
	 * 距离(公里)格式化
	 */
	public static String parseDistance(double distance) {
		if (distance < 1) {
			return (int) (distance * 1000) + "m";
		}
		return String.format("%.1fkm", distance);
	}
}
