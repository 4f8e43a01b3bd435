/*
 * Keeps a per-member list of custom addresses with coordinates and shows the device's current
 * address. The list lives in a JSON text file named from the member ID and shaped as
 * {"list":[{"address","lat","lng"}]}. getData reads it into mList for the adapter, setFile
 * prepends an entry, and the context-menu delete rewrites the file. A new address typed into the
 * top bar dialog is geocoded, and a found coordinate is stored before the screen finishes with
 * RESULT_OK. Locating runs through BaiduLocateManager, whose callbacks post to handler so the
 * label and dialog change in handleMessage.
 */
package com.valleren.industry2010.anything;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.framework.util.T;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.adapter.LocSetAdapter;
import com.valleren.industry2010.anything.model.LocSet;
import com.valleren.industry2010.anything.view.LXDialog;
import com.valleren.industry2010.anything.view.TopBar;
import com.valleren.industry2010.base.BaseActivity;
import com.valleren.industry2010.config.Constants;
import com.valleren.industry2010.model.MemberUser;
import com.valleren.industry2010.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义地址
 * 
 */
public class AddLocActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {
	private ArrayList<LocSet> mList;
	private ListView mListView;
	private LocSetAdapter mAdapter;

	private TextView mLocTv;

	private LocSet mLocSet;
	private String mCity; // 城市
	/**
	 * Set while a locate request is pending; locate() does nothing until a success or failure
	 * message clears it.
	 */
	private boolean isLocate;// 正在定位
	private boolean isAddressExists;

	private BaiduLocateManager locateManager;
	private LXProgressDialog pd;
	/**
	 * Message codes sent from the locate listener to handler.
	 */
	public static final int LOCATE_FAILE = 0x0002;
	public static final int LOCATE_SUCCESS = 0x0003;
	/**
	 * path and disFile are set by getFile() and used by print, setFile and the delete handler, so
	 * getFile must run before them. process() first calls it through getData().
	 */
	private String path;
	private File disFile;
	/**
	 * Row index captured when the context menu is built and removed in onContextItemSelected.
	 */
	private int pos;
	private RelativeLayout mRealView;
	// 通过地址获取坐标
	private GeoCoder mSearch = null;
	private String address;
	private TopBar topBar;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOCATE_FAILE:
				isLocate = false;
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
				break;

			case LOCATE_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				try {
					// Clearing the flag lets a tap on the location view start a new request.
					isLocate = false;
					BDLocation bdl = (BDLocation) msg.obj;
					if (bdl != null) {
						// A null location leaves the label unchanged.
						mCity = bdl.getCity();
						mLocTv.setText(bdl.getAddrStr());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			super.handleMessage(msg);
		};
	};

	protected void init() {
		super.init();
		mLocSet = new LocSet();
		mList = new ArrayList<LocSet>();
		mAdapter = new LocSetAdapter(this, mList, "-1");
		// 地址检索初始化
		mSearch = GeoCoder.newInstance();
		// Geocoder results come back to this activity through onGetGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
	};

	@Override
	protected int initPageLayoutID() {
		return R.layout.activity_addloc;
	}

	@Override
	protected void initPageView() {
		mLocTv = (TextView) this.findViewById(R.id.loc_text);
		mListView = (ListView) this.findViewById(R.id.listView);
		topBar = (TopBar) findViewById(R.id.topbar);
		mRealView = (RelativeLayout) this.findViewById(R.id.loc_real_view);
	}

	@Override
	protected void initPageViewListener() {
		topBar.setListener(new TopBar.OnTopbarClickListener() {

			@Override
			public void onRightClick2(View view) {

			}

			@Override
			public void onRightClick(View view) {
				final LXDialog alertDialog = new LXDialog(context, "提示", "");
				alertDialog.setEditableHint("请填写详细地址");
				alertDialog.setClickListener(new LXDialog.ClickListener() {

					@Override
					public void onBtn2Click() {

					}

					@Override
					public void onBtn1Click() {
						address = alertDialog.getEditableText();
						isAddressExists = false;
						// Only exact matches count as duplicates, so "Road 1" and "Road 1 " are
						// both accepted.
						for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).getAddress().equals(address)) {
								isAddressExists = true;
							}
						}
						// A geocode search runs only for new, non-empty text, with the city option
						// set to the whole country. The result arrives in onGetGeoCodeResult.
						if (!TextUtils.isEmpty(address) && !isAddressExists) {
							pd = new LXProgressDialog(context, "添加中...");
							pd.show();
							// 开始检索
							mSearch.geocode(new GeoCodeOption().city("全国")
									.address(address));
						} else if (isAddressExists) {
							T.shortT(AddLocActivity.this, "改地址已填写");
						} else {
							T.shortT(AddLocActivity.this, "请填写详细地址");
						}
					}

				});
				alertDialog.show();
			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}

		});

		mRealView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locate();
			}
		});

		mListView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
						// The position comes from the long-pressed row and is kept for the delete
						// handler, since the menu item itself carries no row.
						pos = info.position;
						menu.add("删除");

					}

				});

	}

	@Override
	protected void process(Bundle savedInstanceState) {
		mListView.setAdapter(mAdapter);
		// getData runs before locate so its dismiss call does not close the locating dialog that
		// locate shows.
		getData();
		locate();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		pd = new LXProgressDialog(context, "删除中...");
		pd.show();
		// 删除
		try {
			// The file is deleted and recreated because print appends, and appending to the old
			// content would duplicate entries. The removal uses the disFile from the last getFile
			// call.
			mList.remove(pos);
			disFile.delete();
			disFile.createNewFile();
			// 写数据
			print(setLocData(mList));
			getData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}

	private void setFile(LocSet locSet) {
		ArrayList<LocSet> list1 = new ArrayList<LocSet>();
		list1.add(locSet);
		try {
			File file = new File(Constants.CACHE_DIR);
			if (!file.exists()) {
				file.mkdirs();
			}
			// getFile also sets the path and disFile used below.
			if (!getFile()) {
				disFile.createNewFile();
				// 写数据
				print(setLocData(list1));
			} else {
				String jsonTxt = FileUtil.readFileSdcardFile(path);
				if (!TextUtils.isEmpty(jsonTxt)) {
					JSONObject json = new JSONObject(jsonTxt);
					ArrayList<LocSet> list2 = new ArrayList<LocSet>();
					if (json.has("list")) {
						JSONArray array = json.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							LocSet set = new LocSet(array.optJSONObject(i));
							list2.add(set);
						}
					}
					// Index 0 places the new address first; entries already in the file keep their
					// order after it.
					list2.add(0, locSet);
					disFile.delete();
					disFile.createNewFile();
					// 写数据
					print(setLocData(list2));
				} else {
					// 写数据
					print(setLocData(list1));
				}
			}

		} catch (Exception e) {

			// Any read, parse or write error is only logged, so the entry may not be stored while
			// the screen still finishes.
			e.printStackTrace();
		}

	}

	public void print(String str) {
		// The writer opens in append mode, so callers empty or recreate the file first to replace
		// its content.
		FileWriter fileWriter = null;
		try {
			// 使用FileWriter以追加方式打开文件，准备写入数据
			fileWriter = new FileWriter(path, true);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(str);
			bufferedWriter.flush();
			bufferedWriter.close();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike: the dialog closes and mList is reloaded from the
			// file.
			if (pd != null) {
				pd.dismiss();
			}
			getData();
		}
	}

	private boolean getFile() {
		MemberUser memberUser = IndustryApplication.getInstance()
				.getMemberUser();
		String disName = "LocSet_";
		// Example: a member ID of 42 gives CACHE_DIR followed by "LocSet_42.txt".
		path = Constants.CACHE_DIR + disName + memberUser.getMemberID()
				+ ".txt";
		disFile = new File(path);
		return disFile.exists();
	}

	private void getData() {
		if (getFile()) {// 文件存在
			try {
				String content = FileUtil.readFileSdcardFile(path);
				// A missing or empty file leaves mList as it was.
				if (!TextUtils.isEmpty(content)) {
					ArrayList<LocSet> list = new ArrayList<LocSet>();
					JSONObject json = new JSONObject(content);
					if (json.has("list")) {
						JSONArray array = json.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							LocSet set = new LocSet(array.optJSONObject(i));
							list.add(set);
						}
					}
					// Refilling the same list instance keeps the adapter, which received mList in
					// init, in sync.
					mList.clear();
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pd != null) {
			pd.dismiss();
		}
	}

	private void locate() {
		// Ignored while a request is pending, so repeated taps create no second dialog or
		// listener.
		if (!isLocate) {
			isLocate = true;
			locateManager = BaiduLocateManager.getInstance();
			pd = new LXProgressDialog(context, "定位中...");
			pd.show();
			// The shared manager is created once; later calls reuse it and only replace the
			// listener.
			if (!locateManager.isInit()) {
				locateManager.create(this);
			}
			locateManager
					.setListener(new BaiduLocateManager.MyLocateListener2() {

						@Override
						public void onGetWrapLocation(BDLocation bdLocation) {
							// Callbacks only post messages; the UI is changed in handler.
							Message.obtain(handler, LOCATE_SUCCESS, bdLocation)
									.sendToTarget();
						}

						@Override
						public void onLocateFail(Location mLocation,
								String msg1) {
							handler.sendEmptyMessage(LOCATE_FAILE);
						}

						@Override
						public void onGetLocation(Location mLocation) {
						}

						@Override
						public void onGetAddress(String byWho) {
						}
					});
			locateManager.restart();
		}

	}

	/**
	 * Serialises each entry into the {"list":[...]} shape that getData and setFile parse. A
	 * JSONException is logged, and the returned object may then lack the list.
	 */
	private String setLocData(ArrayList<LocSet> list) {
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			JSONObject object = null;
			for (int i = 0; i < list.size(); i++) {
				object = new JSONObject();
				LocSet locSet = list.get(i);
				object.put("address", locSet.getAddress());
				object.put("lat", locSet.getLat());
				object.put("lng", locSet.getLng());
				array.put(object);
			}
			json.put("list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	// 地址检索结果

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code keeps the screen open with the dialog closed.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (pd != null) {
				pd.dismiss();
			}
			// 详情未找到
			Toast.makeText(AddLocActivity.this, "抱歉，未能找到对应地址的坐标位置",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			// The single mLocSet instance is filled and written to the file by setFile before the
			// screen finishes.
			mLocSet.setAddress(address);
			mLocSet.setLat(result.getLocation().latitude);
			mLocSet.setLng(result.getLocation().longitude);
			setFile(mLocSet);
			Intent intent = new Intent();
			// The result intent carries no extras.
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The geocoder is released after the activity teardown.
		mSearch.destroy();
	}
}
