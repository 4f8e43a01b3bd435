/*
 * Logs out by clearing every entry in the lxcenter_login preferences file.
 */
package com.valleren.lxcenter.login;

import android.app.Activity;
import android.content.Context;

/**
 * 聊天中心的登录状态
 */
public class LoginHandler {
	public static final String PREFS = "lxcenter_login";

	/**
	 * 退出聊天中心:清除保存的登录信息
	 */
	public static void logout(Activity activity) {
		// commit writes synchronously, so the data is already gone when logout returns.
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
