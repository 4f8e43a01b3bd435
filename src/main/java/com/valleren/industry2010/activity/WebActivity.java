/*
 * Shows one web page with the "modularName" extra as the top bar title and loads the "linkUrl"
 * extra into a WebView. Finding the views, installing the client and loading the page are split
 * across the three BaseActivity hooks.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.widget.MyTopBar;

/**
 * 网页: 标题"modularName", 打开"linkUrl"
 */
public class WebActivity extends BaseActivity {

	private MyTopBar topbar;
	private WebView webView;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_web;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initPageViewListener() {
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle(getIntent().getStringExtra("modularName"));
		webView.loadUrl(getIntent().getStringExtra("linkUrl"));
	}
}
