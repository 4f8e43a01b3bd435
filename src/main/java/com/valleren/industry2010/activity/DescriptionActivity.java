/*
 * Shows a block of text passed in the "description" extra under a title taken from the
 * "modularName" extra, falling back to 产品描述 when that extra is empty or absent.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.widget.MyTopBar;

public class DescriptionActivity extends BaseActivity {

	private TextView contentView;
	private String description;
	private String modularName="产品描述";
	private MyTopBar topbar;
	
	/**
	 * Extras are read in init, before process uses them to fill the views found in initPageView.
	 */
	@Override
	protected void init() {
		super.init();
		description = getIntent().getStringExtra("description");
		if(!TextUtils.isEmpty(getIntent().getStringExtra("modularName"))){
			modularName = getIntent().getStringExtra("modularName");
		}
	}
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_goods_description_activity;
	}

	@Override
	protected void initPageView() {
		contentView = (TextView) findViewById(R.id.content);
		topbar = (MyTopBar) findViewById(R.id.topbar);
		
	}

	@Override
	protected void initPageViewListener() {

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topbar.setTitle(modularName);
		contentView.setText(description);
	}

}
