/*
 * Shows a paged member list in an XListView, asking for 20 members per request. getData picks a
 * boundary member id for the requested direction, calls api.getMemberList, parses the JSON reply
 * and posts the parsed list to mHandler with the direction as the message code. handleMessage then
 * routes it to first, refresh or loadMore, which all edit mData in place for the adapter. A "num"
 * field in the reply is posted separately as code 1007 and shown as the top bar title, while
 * request failures and parse errors post 1003.
 */
package com.valleren.industry2010.anything;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.AnyMemberAdapter;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.widget.LoadView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnyMemberActivity extends BaseActivity {
	private XListView mListView;
	private AnyMemberAdapter mAdapter;
	private List<MemberUser> mData;
	private LoadView loadView;
	private TopBar topBar;
	private int num;// 成员数

	@Override
	public boolean handleMessage(Message msg) {
		// The loading view is closed for every message, including the member count and errors, so
		// any first reply hides it.
		loadView.close();
		switch (msg.what) {
		case -1:
			first((List<MemberUser>) msg.obj);
			break;
		case 0:
			refresh((List<MemberUser>) msg.obj);
			break;
		case 1:
			loadMore((List<MemberUser>) msg.obj);
			break;
		// After a failure both list indicators stop and load-more is switched off; only first
		// turns load-more back on.
		case 1003:
			T.shortT(context, R.string.no_network);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(false);
			break;
		case 1007:
			num = (Integer) msg.obj;
			topBar.setTitle("成员(" + num + ")");
			break;
		}
		return true;
	}

	@Override
	protected void init() {
		super.init();
		// The list is created here and handed to the adapter; first, refresh and loadMore change
		// this same list and then call notifyDataSetChanged.
		mData = new ArrayList<MemberUser>();
		mAdapter = new AnyMemberAdapter(this, mData);
	}

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_anymember;
	}

	@Override
	protected void initPageView() {
		mListView = (XListView) findViewById(R.id.list_didi);
		loadView = (LoadView) findViewById(R.id.loadView);
		topBar = (TopBar) findViewById(R.id.topbar);
	}

	@Override
	protected void initPageViewListener() {
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData(0);

			}

			@Override
			public void onLoadMore() {
				getData(1);
			}
		});
	}


	@Override
	protected void process(Bundle bundle) {
		getData(-1);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * @param direction -1 首次加载, 0 下拉刷新, 1 上拉加载更多
	 */
	private void getData(int direction) {
		// minId stays 0 for the first load or when nothing is shown yet. If the shown ids run
		// 50…31, a refresh sends 50 and a load-more sends 31.
		long minId = 0;
		switch (direction) {
		case -1:
			break;
		case 0:
			if (!mData.isEmpty()) {
				minId = mData.get(0).getMemberID();
			}
			break;
		case 1:
			if (!mData.isEmpty()) {
				minId = mData.get(mData.size() - 1).getMemberID();
			}
			break;
		}
		int pageCount = 20;
		api.getMemberList(pageCount, direction, minId, new RequestListener() {

			@Override
			public void onError(TixaException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);

					if (jsonObj.has("num")) {
						// The count is posted before the list is parsed, so the title can update
						// even if parsing the list later fails.
						int num = jsonObj.optInt("num");
						Message msg = mHandler
								.obtainMessage(1007);
						msg.obj = num;
						mHandler.sendMessage(msg);
					}

					if (jsonObj.has("memberList")) {
						JSONArray jsonArray = jsonObj
								.optJSONArray("memberList");
						List<MemberUser> list = new ArrayList<MemberUser>();
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								MemberUser user = new MemberUser(
										jsonArray.getJSONObject(i));
								list.add(user);
							}
							// The message code equals the direction, so -1, 0 and 1 reach first,
							// refresh and loadMore in handleMessage.
							Message msg = mHandler.obtainMessage(direction);
							msg.obj = list;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1003);
				}
			}

		});
	}

	/**
	 * 首次获取数据
	 * 
	 * @param data
	 */
	private void first(List<MemberUser> data) {
		loadView.setVisibility(View.GONE);
		mListView.stopRefresh();
		// An empty first result shows a toast and leaves load-more off.
		if (data != null && data.size() > 0) {
			mData.clear();
			mData.addAll(data);
			mAdapter.notifyDataSetChanged();
			mListView.setPullLoadEnable(true);
		} else {
			T.shortT(this, "无数据");
			mListView.stopLoadMore();
		}
	}

	/**
	 * 下拉刷新
	 * 
	 * @param data
	 */
	private void refresh(List<MemberUser> data) {
		mListView.stopRefresh();
		if (data != null && data.size() > 0) {
			// Refreshed members are inserted ahead of the existing ones at index 0, and the
			// current entries are kept.
			mData.addAll(0, data);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 上拉加载更多的数据
	 * 
	 * @param data
	 */
	private void loadMore(List<MemberUser> data) {
		mListView.stopLoadMore();
		if (data != null && data.size() > 0) {
			mData.addAll(data);
			mAdapter.notifyDataSetChanged();
		} else {
			T.shortT(this, "无更多数据");
		}
	}
}
