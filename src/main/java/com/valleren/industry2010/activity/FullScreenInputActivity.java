/*
 * Lets the user edit one block of text full screen and hands it back to the caller. The title and
 * starting text come from the launching Intent's "modularName" and "data" extras in process. The
 * top bar's right button returns the trimmed text as the "data" extra with RESULT_OK. The left
 * button finishes without setting any result.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valleren.framework.util.AndroidUtil;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.widget.MyTopBar;

/**
 * 全屏编辑一段文字。传入modularName(标题)、data(原文字,可无),完成时返回data
 */
public class FullScreenInputActivity extends BaseActivity {

	private MyTopBar topbar;
	private EditText content;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_full_screen_input;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		content = (EditText) findViewById(R.id.content);
	}

	@Override
	protected void initPageViewListener() {
		topbar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onLeftClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
				// The keyboard is closed while the EditText is still attached, before the result
				// is set and the screen finishes.
				AndroidUtil.collapseSoftInputMethod(context, content);
				// Trimming means leading and trailing spaces are never returned, and text of only
				// spaces comes back as an empty string.
				setResult(RESULT_OK, new Intent().putExtra("data", content.getText().toString().trim()));
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle(getIntent().getStringExtra("modularName"));
		topbar.setRightText("完成");
		// A missing "data" extra gives null, which the EditText shows as empty text.
		content.setText(getIntent().getStringExtra("data"));
	}
}
