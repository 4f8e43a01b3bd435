// Stand-in for ShareSDK: show() starts Android's ACTION_SEND chooser with the title, text and link
// that were set. The other settings are kept.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

	private String mTitle;
	private String mTitleUrl;
	private String mText;
	private String mImageUrl;
	private String mUrl;
	private String mComment;
	private String mSite;
	private String mSiteUrl;
	private String mPlatform;
	private OnekeyShareTheme mTheme;
	private boolean mSilent;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
		mTitleUrl = titleUrl;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
		mComment = comment;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public void setSiteUrl(String siteUrl) {
		mSiteUrl = siteUrl;
	}

	public void setPlatform(String platform) {
		mPlatform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
		mTheme = theme;
	}

	public void setSilent(boolean silent) {
		mSilent = silent;
	}

	// The chooser has no dialog mode and no single sign-on.
	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	// The link is the url, or the title's url when no url was set.
	public void show(Context context) {
		String link = !TextUtils.isEmpty(mUrl) ? mUrl : mTitleUrl;
		String text = mText != null ? mText : "";
		if (!TextUtils.isEmpty(link)) {
			text = text.length() > 0 ? text + "\n" + link : link;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The image url is never sent, unlike OnekeyShare, which shares it.
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
