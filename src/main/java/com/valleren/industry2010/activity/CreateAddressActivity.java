/*
 * Shows a list of zones fetched from the server and hands the tapped zone back to the caller as
 * the activity result. The base-class hooks set up the views and an adapter that shares mData.
 * process starts a fetch when that list is empty. The request callback parses the JSON and posts
 * either DATA_SUCCESS with the parsed list or NETWORK_ERROR to mHandler. handleMessage then
 * refills mData and refreshes the adapter, or shows a retry view.
 */
package com.valleren.industry2010.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.R;
import com.valleren.industry2010.adapter.AddressAdapter;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.ZoneInfo;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址<br>
 * 1,该界面不用传入任何参数<br>
 * 2,该界面finish的时候把选中的地区信息加入到Intent里面，通过key为zone取出，(里面的值为ZoneInfo类)<br>
 */
public class CreateAddressActivity extends BaseActivity {

	private final static String TAG = "CreateAddressActivity";
	
	private ListView listView;
	private MyTopBar topBar;
	private LoadView view_loading;
	
	private List<ZoneInfo> mData;	//用于显示的数据
	private BaseAdapter mAdapter;	//地址列表的适配器
	
	/**
	 * 初始化页面布局id
	 */
	@Override
	protected int initPageLayoutID() {
		return R.layout.ind_create_address_activity;
	}
	
	/**
	 * 对象初始化
	 */
	@Override
	protected void init() {
		super.init();
		// mData must exist before the adapter is built, because the adapter is given this same
		// list and handleMessage refills it in place rather than replacing it.
		mData = new ArrayList<ZoneInfo>();
		mAdapter = new AddressAdapter(mData, context);
	}

	/**
	 * 初始化页面view视图
	 */
	@Override
	protected void initPageView() {
		topBar = (MyTopBar) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.list);
		view_loading = (LoadView) findViewById(R.id.loadView);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {
			@Override
			public void onRightClick(View v) {
				// Finishing here skips setResult, so the caller receives no zone extra.
				finish();
			}
			
			@Override
			public void onLeftClick(View v) {
				onBackPressed();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into mData, the list handed to
				// the adapter.
				ZoneInfo zoneInfo = mData.get(position);
				Intent in = new Intent();
				in.putExtra("zone", zoneInfo);
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}

	@Override
	protected void process(Bundle savedInstanceState) {
		listView.setAdapter(mAdapter);
		// Only an empty list triggers a request; a populated one just hides the loading view.
		if (mData != null && mData.size() > 0) {
			view_loading.close();
		} else {
			view_loading.loading();
			getZone();
		}
	}

	/**
	 * 获取服务器地址数据
	 */
	private void getZone() {
		api.getSysZone(new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
			}
			@Override
			public void onError(TixaException e) {
				mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
			}
			@Override
			public void onComplete(String response) {
				List<ZoneInfo> zoneList = new ArrayList<ZoneInfo>();
				try {
					JSONObject json = new JSONObject(response);
					// A response without a "zone" key still sends DATA_SUCCESS with an empty list, which
					// leaves the current list unchanged.
					if (json.has("zone")) {
						JSONArray jsonArray = json.optJSONArray("zone");
						for (int i = 0; i < jsonArray.length(); i++) {
							ZoneInfo z = new ZoneInfo(jsonArray.optJSONObject(i));
							zoneList.add(z);
						}
					}
					Message m = new Message();
					m.what = MessageCode.DATA_SUCCESS;
					m.obj = zoneList;
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					// A malformed response is reported as NETWORK_ERROR, so the user gets the same
					// retry view as for a failed request.
					mHandler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * UI信息处理器
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// The loading view is closed for every message before the switch; NETWORK_ERROR then
		// reopens it in its no-network state.
		view_loading.close();
		switch (msg.what) {
		case MessageCode.DATA_SUCCESS:
			List<ZoneInfo> data = (List<ZoneInfo>) msg.obj;
			// A null or empty result keeps whatever zones were already shown.
			if (data != null && data.size() > 0) {
				mData.clear();
				mData.addAll(data);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case MessageCode.NETWORK_ERROR:
			// Retrying puts the view back into loading and reissues getZone, whose next message
			// closes it again.
			view_loading.noNetWork(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view_loading.loading();
					getZone();
				}
			});
			break;
		}
		// Returning true marks every message as handled, including codes not matched above.
		return true;
	}

	public void setTopBarTitle(String title) {
		topBar.setTitle(title);
	}

}
