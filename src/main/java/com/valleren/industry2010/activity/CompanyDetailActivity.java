/*
 * Loads one company by the "userMemberID" extra and shows its name, address and phone, with the
 * title taken from "modularName". load turns the response into one of three messages: DATA_SUCCESS
 * with an EnterMember, DATA_EMPTY when "memberEnter" is missing or parsing fails, or NETWORK_ERROR
 * from either error callback. handleMessage maps each message to the views, and the retry view
 * calls load again.
 */
package com.valleren.industry2010.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.EnterMember;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import org.json.JSONObject;

import java.io.IOException;

/**
 * 企业详情:名称、地址、电话
 */
public class CompanyDetailActivity extends BaseActivity {
	private MyTopBar topBar;
	private LoadView loadView;
	private TextView nameView;
	private TextView addressView;
	private TextView telView;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_company_detail;
	}

	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		loadView = (LoadView) findViewById(R.id.loadView);
		nameView = (TextView) findViewById(R.id.company_name);
		addressView = (TextView) findViewById(R.id.company_address);
		telView = (TextView) findViewById(R.id.company_tel);
	}

	@Override
	protected void initPageViewListener() {
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		topBar.setTitle(getIntent().getStringExtra("modularName"));
		load();
	}

	private void load() {
		loadView.loading();
		api.getCompanyDetail(getIntent().getStringExtra("userMemberID"), new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					// A missing "memberEnter" object yields null and falls through to DATA_EMPTY.
					JSONObject obj = new JSONObject(response).optJSONObject("memberEnter");
					if (obj != null) {
						mHandler.obtainMessage(MessageCode.DATA_SUCCESS, new EnterMember(obj)).sendToTarget();
						return;
					}
				} catch (Exception e) {
					// 按无数据处理
				}
				// Reached both when the object is absent and when parsing throws.
				mHandler.sendEmptyMessage(MessageCode.DATA_EMPTY);
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
			}

			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MessageCode.DATA_SUCCESS:
			EnterMember member = (EnterMember) msg.obj;
			nameView.setText(member.getName());
			// Address and phone are shown as a resource label followed by the raw value.
			addressView.setText(getString(R.string.company_address) + member.getAddress());
			telView.setText(getString(R.string.company_tel) + member.getTel());
			loadView.close();
			return true;
		case MessageCode.DATA_EMPTY:
			loadView.showNodataView();
			return true;
		case MessageCode.NETWORK_ERROR:
			loadView.noNetWork(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					load();
				}
			});
			return true;
		}
		// Message codes other than these three are reported as not handled.
		return false;
	}
}
