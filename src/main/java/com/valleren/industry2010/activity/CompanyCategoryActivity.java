/*
 * Category picker. process sets memberCata from the "cataType" extra and binds ThirdCataAdapter to
 * the shared data list. getData then requests member or goods categories and parses them from the
 * matching JSON key into GoodsCata objects. handleMessage replaces the list and shows the list, an
 * empty prompt, or a retry view. A tap returns the chosen GoodsCata under "goodsCategory" with
 * RESULT_OK, for either category type.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.adapter.ThirdCataAdapter;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.GoodsCata;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择分类。cataType为"MemberCata"时列企业分类,否则列商品分类;返回选中的GoodsCata(goodsCategory)
 */
public class CompanyCategoryActivity extends BaseActivity {

	private MyTopBar topbar;
	private ListView listView;
	private LoadView loadView;
	/**
	 * The same list is given to the adapter, so it is cleared and refilled in place.
	 */
	private ArrayList<GoodsCata> data = new ArrayList<GoodsCata>();
	private ThirdCataAdapter adapter;
	/**
	 * Chooses both the API call and the JSON key, so the request and the parsing always match.
	 */
	private boolean memberCata;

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
				// The position indexes straight into data because this list adds no header rows.
				setResult(RESULT_OK, new Intent().putExtra("goodsCategory", data.get(position)));
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		// Only the exact value "MemberCata" selects member categories; a missing or different
		// extra falls back to goods categories.
		memberCata = "MemberCata".equals(getIntent().getStringExtra("cataType"));
		topbar.setTitle("选择分类");
		adapter = new ThirdCataAdapter(context, data);
		listView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		loadView.loading();
		RequestListener listener = new RequestListener() {
			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(1003);
			}

			@Override
			public void onComplete(String response) {
				ArrayList<GoodsCata> list = new ArrayList<GoodsCata>();
				try {
					// A missing array gives an empty list, which handleMessage shows as the
					// no-data prompt.
					JSONArray array = new JSONObject(response).optJSONArray(memberCata ? "memberCataList" : "goodsCataList");
					for (int i = 0; array != null && i < array.length(); i++) {
						list.add(new GoodsCata(array.optJSONObject(i)));
					}
					mHandler.obtainMessage(MessageCode.DATA_SUCCESS, list).sendToTarget();
				} catch (JSONException e) {
					mHandler.sendEmptyMessage(1003);
				}
			}
		};
		if (memberCata) {
			api.getMemberCatas(listener);
		} else {
			api.getGoodsCata(100, 0, 0, listener);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MessageCode.DATA_SUCCESS) {
			data.clear();
			// Replaces rather than appends, so reloading after a retry does not duplicate rows.
			data.addAll((ArrayList<GoodsCata>) msg.obj);
			adapter.notifyDataSetChanged();
			if (data.isEmpty()) {
				loadView.noDataShowPromept(null, null, null);
			} else {
				loadView.close();
			}
		} else {
			// Any message other than DATA_SUCCESS, including the 1003 from errors, shows the retry
			// view, and the retry re-runs getData.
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
