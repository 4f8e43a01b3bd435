/*
 * Lists the buy requests for the "cataCode" extra in a two-line ArrayAdapter showing the subject,
 * then the count and price. getData requests the list through the inherited api, parses "buyList"
 * into BuyInfo objects and posts them to mHandler. handleMessage replaces the adapter contents and
 * shows the list, an empty prompt or a retry view. Tapping a row opens BuyInfoDetail, marking it
 * as the user's own post when its member id matches the current member.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.BuyInfo;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个分类下的求购信息。传入appID、cataCode
 */
public class DemandListActivity extends BaseActivity {

	private MyTopBar topbar;
	private ListView listView;
	private LoadView loadView;
	private ArrayAdapter<BuyInfo> adapter;
	/**
	 * Category code read from the intent extras and sent with each list request.
	 */
	private String cataCode;

	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_address_activity;
	}

	@Override
	protected void initPageView() {
		topbar = (MyTopBar) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.list);
		loadView = (LoadView) findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BuyInfo info = adapter.getItem(position);
				Intent intent = new Intent(context, BuyInfoDetail.class);
				intent.putExtra("buyInfo", info);
				// Compares member ids as strings; for example, with member 42 logged in, a post
				// with memberID "42" opens as editable, and with nobody logged in the comparison
				// is against "0".
				intent.putExtra("isMyself", info.getMemberID().equals(application.getMemberID() + ""));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		cataCode = getIntent().getExtras().getString("cataCode");
		topbar.setTitle("求购信息");
		// 每行:标题,数量和价格
		adapter = new ArrayAdapter<BuyInfo>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or recycles the row and fills text1 with toString; both
				// lines are then overwritten from the BuyInfo.
				View view = super.getView(position, convertView, parent);
				BuyInfo info = getItem(position);
				((TextView) view.findViewById(android.R.id.text1)).setText(info.getSubject());
				((TextView) view.findViewById(android.R.id.text2)).setText("数量 " + info.getGoodsNumber() + "  价格 "
						+ info.getGoodsPrice());
				return view;
			}
		};
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		loadView.loading();
		api.getCataBuyList(20, 0, 0, cataCode, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<BuyInfo> list = new ArrayList<BuyInfo>();
				try {
					// A missing "buyList" gives an empty list, which is shown as "暂时没有求购信息".
					JSONArray array = new JSONObject(response).optJSONArray("buyList");
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(new BuyInfo(array.optJSONObject(i)));
					}
					mHandler.obtainMessage(MessageCode.DATA_SUCCESS, list).sendToTarget();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1003);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MessageCode.DATA_SUCCESS) {
			// Clearing first means a reload after a retry replaces the rows instead of appending;
			// ArrayAdapter notifies the list on these calls.
			adapter.clear();
			adapter.addAll((ArrayList<BuyInfo>) msg.obj);
			if (adapter.isEmpty()) {
				loadView.noDataShowPromept("暂时没有求购信息", null, null);
			} else {
				loadView.close();
			}
		} else {
			// Any message other than DATA_SUCCESS shows the retry view, whose click runs getData
			// again.
			loadView.noNetWork(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getData();
				}
			});
		}
		return true;
	}
}
