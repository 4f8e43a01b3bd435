// Stand-in for the InterShare sign-in and share SDK: a share platform of the platform list, read
// from its JSON (appId, isOAuth).
package com.inter.sharesdk.model;

import org.json.JSONObject;

public class Platform {

	private String mAppId;
	private int mIsOAuth;

	public Platform(JSONObject json) {
		mAppId = json.optString("appId");
		mIsOAuth = json.optInt("isOAuth");
	}

	public String getAppId() {
		return mAppId;
	}

	public int getIsOAuth() {
		return mIsOAuth;
	}

	public void setIsOAuth(int isOAuth) {
		mIsOAuth = isOAuth;
	}
}
