// Stand-in for the InterShare sign-in and share SDK: what to share.
package com.inter.sharesdk.model;

public class ShareParams {

	private String mTitle;
	private String mSourceUrl;

	public void clearInfo() {
		mTitle = null;
		mSourceUrl = null;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setSourceUrl(String sourceUrl) {
		mSourceUrl = sourceUrl;
	}
}
