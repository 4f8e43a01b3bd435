/*
 * Shows one BuyInfo, taken from the "buyInfo" extra, as a single text block built in process. When
 * the "isMyself" extra is true, the top bar gets a "修改" button that opens ModifyBuyInfoActivity
 * with the same info and closes this screen.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.widget.MyTopBar;

/**
 * 求购信息详情。传入buyInfo、isMyself(自己发布的可修改)
 */
public class BuyInfoDetail extends BaseActivity {

	private MyTopBar topbar;
	private TextView content;
	private BuyInfo info;
	private boolean isMyself;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_goods_description_activity;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		content = (TextView) findViewById(R.id.content);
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
				// For someone else's post, no right text is set and the click does nothing.
				if (isMyself) {
					startActivity(new Intent(context, ModifyBuyInfoActivity.class).putExtra("buyInfo", info));
					// Closing here means Back from the edit screen skips this detail screen.
					finish();
				}
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		info = (BuyInfo) getIntent().getSerializableExtra("buyInfo");
		isMyself = getIntent().getBooleanExtra("isMyself", false);
		topbar.setTitle("求购详情");
		if (isMyself) {
			topbar.setRightText("修改");
		}
		// 分类、地区为"代码,名称",显示名称
		content.setText(info.getSubject() + "\n\n分类：" + name(info.getCataCode()) + "\n地区：" + name(info.getZoneCode())
				+ "\n价格：" + info.getGoodsPrice() + "\n数量：" + info.getGoodsNumber() + "\n联系人：" + info.getContact()
				+ "\n手机：" + info.getMobile() + "\n邮箱：" + info.getEmail() + "\n地址：" + info.getAddress());
	}

	private static String name(String codeName) {
		// Keeps what follows the first comma, so "0101,钢材" gives "钢材"; without a comma indexOf
		// returns -1 and the whole string is kept.
		return codeName.substring(codeName.indexOf(',') + 1);
	}
}
