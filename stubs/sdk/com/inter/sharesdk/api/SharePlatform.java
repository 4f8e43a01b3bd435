// Stand-in for the InterShare sign-in and share SDK: with no sign-in there is no platform list
// (getPlatform reports a refusal), and authorising or sharing does nothing.
package com.inter.sharesdk.api;

import com.inter.sharesdk.listener.RequestListener;
import com.inter.sharesdk.model.ShareParams;

public class SharePlatform {

	public void getPlatform(String userCode, int accountId, RequestListener listener) {
		InterShareSDK.refuse(listener);
	}

	public void authById(int appId, ShareParams params) {
	}

	public void share(ShareParams params, String fromId, String fromCode, boolean silent,
			int appId) {
	}
}
