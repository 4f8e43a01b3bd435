/*
 * Lets the user type text and share it through a OnekeyShare dialog. process reads the share link
 * from the application. showShare falls back to a fixed default when that link is empty, and uses
 * the same link as the title link, content link and site link.
 */
package com.valleren.industry2010.anything;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.valleren.framework.util.T;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;

public class AnyShareActivity extends BaseActivity{
	private Button mBtn;
	private EditText mEdit;
	
	private String url;
	
	
	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_anyshare;
	}

	@Override
	protected void initPageView() {
		mBtn = (Button) findViewById(R.id.btn);
		mEdit = (EditText) findViewById(R.id.edit_things);
	}

	@Override
	protected void initPageViewListener() {
		mBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty box shows a prompt toast and nothing is shared.
				if(!TextUtils.isEmpty(mEdit.getText().toString())){
					// A null platform leaves setPlatform uncalled, so no single platform is
					// preset.
					showShare(AnyShareActivity.this, null, mEdit.getText().toString());
				}else{
					T.shortT(AnyShareActivity.this, "请输入分享内容");
				}
			}
		});
	}

	@Override
	protected void process(Bundle arg0) {
		url = application.getUrl();
	}
	
	private void showShare(Context context, String platform, String content) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// The fallback is stored in the field, so later shares reuse it without checking again.
		if(TextUtils.isEmpty(url)){
			url = "http://www.portal.example/";
		}
		
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("分享");
		oks.setTitleUrl(url);
		oks.setText(content);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(context);
	}
}
