/*
 * Runs Baidu's auto-update check with its own UI and, if asked, shows a "latest version" toast
 * once the check completes.
 */
package com.valleren.industry2010.util;

import android.content.Context;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.valleren.framework.util.T;

/**
 * 版本更新检查,交给百度自动更新
 */
public class VersionUpdateManager {
	private Context context;
	private boolean showToast;

	/**
	 * With showToast false, the check finishes without a toast.
	 */
	public VersionUpdateManager(Context context, boolean showToast) {
		this.context = context;
		this.showToast = showToast;
	}

	public void checkUpdate() {
		BDAutoUpdateSDK.uiUpdateAction(context, new UICheckUpdateCallback() {
			@Override
			public void onCheckComplete() {
				if (showToast) {
					T.shortT(context, "已是最新版本");
				}
			}
		});
	}
}
