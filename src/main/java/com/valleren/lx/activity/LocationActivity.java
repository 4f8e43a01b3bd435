/*
 * Lets the user see a location on a map and return it, with its address, to the calling activity.
 * When the launching intent carries a nonzero latitude and longitude, the map only centers on that
 * point and shows the passed name. Otherwise a locate manager gets one fix, the map centers on it,
 * and a GeoCoder looks up its address. Locating and geocoding callbacks post message codes to
 * mHandler, which updates the map and the address text. The confirm button returns the result only
 * once isReverseSuccess is true, writing each value under both the KEY_ and the deprecated RESULT_
 * extra names.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.LXUtil;
import com.valleren.droid.util.LocateManager;
import com.valleren.droid.util.LogUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.droid.view.TopBar;
import com.valleren.framework.R;
import com.valleren.lxcenter.LXApplication;

/**
 * 选择位置：定位或显示指定坐标，并反查地址后返回结果
 */
public class LocationActivity extends Activity implements OnGetGeoCoderResultListener {

	/**
	 * Extra keys read from the launching intent; the confirm handler reuses them, plus
	 * KEY_ADDRESS, as keys in the result intent.
	 */
	public static String		KEY_LATITUDE		= "latitude";
	public static String		KEY_LONGITUDE		= "longitude";
	public static String		KEY_NAME			= "name";
	public static String		KEY_ADDRESS			= "address";

	/**
	 * Extra holding a fully qualified class name; when present, back and the first top-bar button
	 * set a result intent whose target is that class.
	 */
	public static String		KEY_RETURN_ACTIVITY_NAME	= "returnActName";

	/**
	 * Older result keys; the confirm handler writes each value under these as well as under the
	 * KEY_ names.
	 */
	@Deprecated
	public static String		RESULT_LATITUDE		= "map_lat";
	@Deprecated
	public static String		RESULT_LONGITUDE	= "map_lng";
	@Deprecated
	public static String		RESULT_NAME			= "map_name";
	@Deprecated
	public static String		RESULT_ADDRESS		= "map_address";

	private BaiduMap			mBaiduMap;
	private MapView				mMapView;
	private TextView			mTvDestination;
	private ImageView			mIvMarker;
	private String				str_location_loading;

	private LXApplication		mApp;
	/**
	 * Half the display width and height, set at the end of initView by integer division.
	 */
	private int					center_X;
	private int					center_Y;

	private String				tag					= BaiduLocateManager.TAG;
	private Context				mContext;
	private LocateManager<BDLocationListener, BDLocation>	locateManager;

	// 定位相关
	LocationClient				mLocClient;
	MyLocationData				mLocData			= null;
	GeoCoder					mSearch				= null;
	/**
	 * Together with isRequest, this decides whether a fix recenters and animates the map; it is
	 * cleared after the first fix is handled.
	 */
	boolean						isFirstLoc			= true; // 是否首次定位
	boolean						isRequest			= false;
	/**
	 * Set while paused or destroyed and after the first fix, so onGetWrapLocation ignores any fix
	 * that arrives later.
	 */
	boolean						isLocationClientStop	= false;
	LatLng						mSpecifyLocData		= null;

	// 指定的坐标
	public LatLng				mSpecifyGeo			= null;
	/**
	 * Point the map centers on in ACTION_UPDATE_GEO and the point ACTION_REVERSE_GEO_BEGIN
	 * geocodes.
	 */
	public LatLng				mCurrentGeo			= null;
	/**
	 * Point of the reverse request in flight; the result is compared against mCurrentGeo so a
	 * result for an older point is not shown.
	 */
	public LatLng				mReversingGeo		= null;

	/**
	 * True only when both incoming coordinates are nonzero; chooses between showing the given
	 * point and locating.
	 */
	private boolean				isSpecify			= false;
	/**
	 * Gate for the confirm button: cleared when a reverse lookup starts and set once an address
	 * and coordinates are stored in the result_ fields.
	 */
	private boolean				isReverseSuccess	= false;
	private String				result_name;
	private String				result_address;
	private double				result_lat;
	private double				result_lng;

	// bundle
	private double				bLatitude;
	private double				bLongitude;
	/**
	 * The KEY_NAME extra, trimmed, or an empty string when absent; shown as the address text when
	 * a point was specified.
	 */
	private String				bAddressStr;
	private String				bReturnActName;

	/**
	 * Keeps at most one reverse lookup in flight: ACTION_REVERSE_GEO_BEGIN does nothing while it
	 * is true, and only a successful geocoder callback clears it.
	 */
	protected boolean			isReversing			= false;

	private TopBar				topbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initContextAndBundle fills bLatitude and bLongitude, which initView
		// reads to set isSpecify, and initMap reads isSpecify to pick its path.
		super.onCreate(savedInstanceState);

		initContextAndBundle();

		setContentView(R.layout.layout_location_selset);
		initView();
		initMap();
	}

	@Override
	protected void onResume() {
		// Clearing the flag lets location fixes be handled again after a pause.
		isLocationClientStop = false;
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		isLocationClientStop = true;
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops locating before the map is torn down; mMapView is nulled afterwards, which
		// MyLocationListenner checks before using the map.
		if (locateManager != null) {
			locateManager.stop();
		}
		isLocationClientStop = true;
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

	}

	/**
	 * 
	 * 初始化LXApplication和Bundle等数据
	 * 
	 */
	private void initContextAndBundle() {
		mApp = (LXApplication) getApplication();
		mContext = this;
		// getDoubleExtra returns the default 0 when the extra is missing, so 0 stands for "not
		// given" in initView.
		bLatitude = getIntent().getDoubleExtra(KEY_LATITUDE, 0);
		bLongitude = getIntent().getDoubleExtra(KEY_LONGITUDE, 0);
		bAddressStr = getIntent().getStringExtra(KEY_NAME);
		bReturnActName = getIntent().getStringExtra(KEY_RETURN_ACTIVITY_NAME);
		bAddressStr = (bAddressStr == null ? "" : bAddressStr.trim());
		LogUtil.log(tag, "bLatitude=" + bLatitude);
		LogUtil.log(tag, "bLongitude=" + bLongitude);
		LogUtil.log(tag, "bAddressStr=" + bAddressStr);
	}

	/**
	 * 
	 * 初始化相关控件和组件
	 * 
	 */
	private void initView() {
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map_view);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mTvDestination = (TextView) findViewById(R.id.tv_destination);
		mIvMarker = (ImageView) findViewById(R.id.iv_marker);
		str_location_loading = getResources().getString(R.string.load_tips);

		// 添加默认数据
		if ((bLatitude != 0) && (bLongitude != 0)) {
			// A value of exactly 0 on either axis counts as absent, so latitude 0 with longitude
			// 30 still goes down the locate path.
			isSpecify = true;
			mSpecifyGeo = new LatLng(bLatitude, bLongitude);
		}

		topbar = (TopBar) findViewById(R.id.topbar);
		if (isSpecify) {
			// The two top-bar configurations differ only in the fourth flag, which is false when a
			// point was specified.
			topbar.showConfig("位置", true, false, false, false);
		} else {
			topbar.showConfig("位置", true, false, true, false);
		}
		topbar.showButtonText("返回", "", "确定");
		topbar.setmListener(new TopBar.TopBarListener() {

			@Override
			public void onButton3Click(View topbarView) {
				// Until a lookup has stored its result, pressing confirm only shows a toast asking
				// the user to wait.
				if (isReverseSuccess) {
					Intent intent = new Intent();
					intent.putExtra(KEY_NAME, result_name);
					intent.putExtra(KEY_ADDRESS, result_address);
					intent.putExtra(KEY_LATITUDE, result_lat);
					intent.putExtra(KEY_LONGITUDE, result_lng);
					//兼容做法
					intent.putExtra(RESULT_NAME, result_name);
					intent.putExtra(RESULT_ADDRESS, result_address);
					intent.putExtra(RESULT_LATITUDE, result_lat);
					intent.putExtra(RESULT_LONGITUDE, result_lng);

					setResult(RESULT_OK, intent);

					LogUtil.log(tag, "result_name=" + result_name);
					LogUtil.log(tag, "result_address=" + result_address);
					LogUtil.log(tag, "result_lat=" + result_lat);
					LogUtil.log(tag, "result_lng=" + result_lng);

					finish();
				} else {
					Toast.makeText(mContext, "正在加载地址请稍候", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onButton2Click(View topbarView) {
			}

			@Override
			public void onButton1Click(View topbarView) {
				Intent intent = new Intent();
				// With a return class name, the result intent targets that class; if the class
				// cannot be loaded, a toast is shown and the activity stays open. Without a name,
				// an empty intent is returned with RESULT_OK.
				if (StrUtil.isNotEmpty(bReturnActName)) {
					try {
						Class<?> returnActivityClass = Class.forName(bReturnActName);
						intent.setClass(mContext, returnActivityClass);
						setResult(RESULT_OK, intent);
					} catch (ClassNotFoundException e) {
						Toast.makeText(mContext, "没有找到对应ACt", Toast.LENGTH_SHORT).show();
						LogUtil.log(tag, "没有找到对应 return Activity");
						return;
					}
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// For example, a 1080 by 1920 display gives center_X 540 and center_Y 960.
		center_X = getWindowManager().getDefaultDisplay().getWidth() / 2;
		center_Y = getWindowManager().getDefaultDisplay().getHeight() / 2;
	}

	private void initMap() {
		// 地图点击事件处理
		mMapView.setClickable(true);
		// 如果指定定位，则显示指定的位置。如果不，重新定位并显示
		if (isSpecify) {
			// A specified point is handled through the handler queue rather than by starting a
			// locate.
			mHandler.sendEmptyMessage(ACTION_SPECIFY_GEO);
		} else {
			toLocateFirst();
		}
	}

	private void toLocateFirst() {
		// The listener below takes the first fix, shows it and starts a reverse lookup, then stops
		// the locate manager.
		locateManager = LXUtil.getLocateManager();
		locateManager.create(this);
		locateManager.setListener(new BaiduLocateManager.MyLocateListener2() {
			@Override
			public void onGetLocation(Location bdLocation) {
			}

			@Override
			public void onGetAddress(String paramString) {
				// 获取address
				result_name = result_address = locateManager.getAddress();
				// Takes the coordinates from the manager's current location and uses its address
				// as both name and address, marking success without the GeoCoder.
				result_lat = locateManager.getCurrentLocation().getLatitude();
				result_lng = locateManager.getCurrentLocation().getLongitude();
				// 处理数据
				isReverseSuccess = true;
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_SUCCESS);
			}

			@Override
			public void onGetWrapLocation(BDLocation location) {
				// Ignores null fixes and any fix after locating has been stopped or the activity
				// paused.
				if (location == null || isLocationClientStop) {
					return;
				}

				// Accuracy comes from the fix radius; the heading is always set to 100 degrees.
				mLocData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(mLocData);
				// 服务接口定位的坐标
				mCurrentGeo = new LatLng(mLocData.latitude, mLocData.longitude);
				// A new geocoder is created for each fix.
				mSearch = GeoCoder.newInstance();
				// Registers this activity, so the lookup result arrives in
				// onGetReverseGeoCodeResult.
				mSearch.setOnGetGeoCodeResultListener(LocationActivity.this);
				// Posted after mSearch is assigned, because the handler calls reverseGeoCode on
				// it.
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_BEGIN);

				// Locating is one-shot: the manager is stopped and the flag set as soon as one fix
				// is used.
				locateManager.stop();
				isLocationClientStop = true;

				// Recenters only on the first fix or when isRequest asks for it, then clears
				// isRequest.
				if (isRequest || isFirstLoc) {
					mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);
					// 设置移动中心点的动画
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location
							.getLongitude()));
					mBaiduMap.animateMapStatus(u);
					isRequest = false;
				}
				isFirstLoc = false;
			}

			@Override
			public void onLocateFail(Location bdLocation, String paramString) {
				mHandler.sendEmptyMessage(ACTION_LOCATE_FAIL);
			}
		});

		locateManager.restart();
		mTvDestination.setText("正在定位..."); // 开始定位
	}

	/**
	 * Listener that shows each fix on the map but recenters and starts a reverse lookup only for
	 * the first one.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// 服务接口定位的坐标
			mCurrentGeo = new LatLng((int) (locData.latitude * 1E6), (int) (locData.longitude * 1E6));

			// Clearing isFirstLoc here keeps later fixes from moving the map.
			if (isFirstLoc) {
				isFirstLoc = false;
				// 设置移动中心点的动画
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
				mBaiduMap.animateMapStatus(u);

				mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);
				// 反查坐标信息
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_BEGIN);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// 获取地理编码结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// Forward geocoding callback: on error it shows a toast; otherwise it clears
			// isReversing and posts ACTION_REVERSE_GEO_FAIL, which shows the reselect prompt.
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		isReversing = false;
		mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_FAIL);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 反地理编码结果
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// On error isReversing stays true, so later ACTION_REVERSE_GEO_BEGIN messages start no
			// new lookup.
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		isReversing = false;
		// Exact comparison: the address is kept only if mCurrentGeo has not changed since the
		// request was sent; otherwise the reselect prompt is shown.
		if (mReversingGeo.latitude == mCurrentGeo.latitude && mReversingGeo.longitude == mCurrentGeo.longitude) {
			if (result != null) {
				// 处理数据
				result_name = result_address = result.getAddress();
				// The returned coordinates are the ones that were looked up, not a later current
				// position.
				result_lat = mReversingGeo.latitude;
				result_lng = mReversingGeo.longitude;
				// 更新地图反查的地址
				mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_SUCCESS);
				isReverseSuccess = true;
			}
		} else {
			mHandler.sendEmptyMessage(ACTION_REVERSE_GEO_FAIL);
		}
	}

	@Override
	public void onBackPressed() {
		// Same return-class handling as the first top-bar button: if the class cannot be loaded,
		// the activity does not close.
		if (StrUtil.isNotEmpty(bReturnActName)) {
			try {
				Intent intent = new Intent();
				Class<?> returnActivityClass = Class.forName(bReturnActName);
				intent.setClass(mContext, returnActivityClass);
				setResult(RESULT_OK, intent);
			} catch (ClassNotFoundException e) {
				Toast.makeText(mContext, "没有找到对应ACt", Toast.LENGTH_SHORT).show();
				LogUtil.log(tag, "没有找到对应 return Activity");
				return;
			}
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Message codes for mHandler; every callback in this class posts one of these instead of
	 * changing views directly.
	 */
	public static final int	ACTION_LOCATE_FAIL			= 10000;
	public static final int	ACTION_UPDATE_GEO			= 10001;
	public static final int	ACTION_REVERSE_GEO_BEGIN	= 10002;
	public static final int	ACTION_REVERSE_GEO_SUCCESS	= 10003;
	public static final int	ACTION_REVERSE_GEO_FAIL		= 10004;
	public static final int	ACTION_SPECIFY_GEO			= 10005;

	/**
	 * Created as a field initializer, so it is bound to the looper of the thread that constructs
	 * the activity, and every message runs there.
	 */
	private Handler				mHandler					= new Handler() {

																@Override
																public void handleMessage(Message msg) {
																	switch (msg.what) {
																		case ACTION_LOCATE_FAIL: {
																			LogUtil.log(tag, "ACTION_LOCATE_FAIL");

																			mTvDestination.setText("暂时无法定位");
																			break;
																		}
																		// Centers the map on mCurrentGeo at zoom level 13,
																		// so mCurrentGeo must be set before this message is
																		// posted.
																		case ACTION_UPDATE_GEO: {
																			LogUtil.log(tag, "ACTION_UPDATE_GEO");
																			// 地图中心点
																			LatLng cenpt = mCurrentGeo;
																			// 定义地图状态
																			MapStatus mMapStatus = new MapStatus.Builder()
																					.target(cenpt).zoom(13).build();
																			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
																			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
																					.newMapStatus(mMapStatus);
																			// 改变地图状态
																			mBaiduMap.setMapStatus(mMapStatusUpdate);
																			mMapView.invalidate();
																			break;
																		}
																		case ACTION_REVERSE_GEO_BEGIN: {
																			LogUtil.log(tag, "ACTION_REVERSE_GEO_BEGIN");
																			// 开始反查地址
																			if (mCurrentGeo != null) {
																				if (!isReversing) {
																					mReversingGeo = mCurrentGeo;
																					// Clears the success flag so that confirm waits for
																					// the new address.
																					isReverseSuccess = false;
																					// 反Geo搜索
																					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
																							.location(mReversingGeo));
																					isReversing = true;
																					mTvDestination
																							.setText(str_location_loading);
																				}
																			}
																			break;
																		}
																		case ACTION_REVERSE_GEO_SUCCESS: {
																			LogUtil.log(tag,
																					"ACTION_REVERSE_GEO_SUCCESS");
																			// 更新地图反查的地址
																			mTvDestination.setText(result_name);
																			break;
																		}
																		case ACTION_REVERSE_GEO_FAIL:
																			LogUtil.log(tag, "ACTION_REVERSE_GEO_FAIL");
																			// 更新地图反查的地址
																			mTvDestination.setText("请重新选择...");
																			break;

																		// Shows the passed name, makes the given point
																		// current and chains ACTION_UPDATE_GEO through the
																		// queue to center on it.
																		case ACTION_SPECIFY_GEO: {
																			LogUtil.log(tag, "ACTION_SPECIFY_GEO");
																			// 显示指定的地址
																			mTvDestination.setText(bAddressStr);
																			mCurrentGeo = mSpecifyGeo;
																			// 更新地图中心地址
																			mHandler.sendEmptyMessage(ACTION_UPDATE_GEO);
																			break;
																		}
																	}
																}
															};

}
