/*
 * Hosts a region picker in a single fragment container. It starts with an AddressFragment whose
 * arguments hold an "all regions" ZoneInfo and the title "区域".
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.widget.MyTopBar;

public class AddressActivity extends BaseActivity {

	private static final String TAG = "AddressActivity";
	private FragmentManager fragmentManager;
	private MyTopBar topBar;

	@Override
	protected void init() {
		super.init();
		// process uses this manager for its transaction, so it must be assigned before process
		// runs.
		fragmentManager = getSupportFragmentManager();

	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_address_activity;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick(View view) {
				// The right button closes the whole picker, while the left one defers to the
				// normal back handling.
				finish();
			}

			@Override
			public void onLeftClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		Fragment fragment = new AddressFragment();
		Bundle args = new Bundle();
		ZoneInfo info = new ZoneInfo();
		info.setZoneName("全部地区");
		info.setFullZoneName("全部地区");
		args.putSerializable("zone", info);
		args.putString("title", "区域");
		fragment.setArguments(args);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved, at the risk of losing it on restore.
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Lets other components change the bar title. It depends on topBar, which is assigned only in
	 * initPageView.
	 */
	public void setTopBarTitle(String title) {
		topBar.setTitle(title);
	}

}
