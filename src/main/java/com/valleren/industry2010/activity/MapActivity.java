/*
 * Shows the device's position on a Baidu map, loads nearby companies as markers, and plans bus,
 * driving or walking routes from that position to a tapped company. onCreateView finds the views,
 * wires the buttons, then runs process, which initializes in a fixed order and ends by starting
 * location. The first usable fix sets startPoint and mCity, stops location updates and requests
 * nearby data, which the handler turns into markers. A marker tap sets endPoint and shows the info
 * window and travel-mode bar, and the chosen mode calls routePlan. The route callbacks then draw
 * one route overlay at a time in routeOverlay.
 */
package com.valleren.industry2010.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.model.EnterMember;
import com.valleren.industry2010.util.TopBarUtil;
import com.valleren.industry2010.widget.LoadView;
import com.valleren.industry2010.widget.MyTopBar;
import com.valleren.industry2010.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在地图上显示当前位置周边的企业，并提供路线检索
 */
public class MapActivity extends Fragment implements BaiduMap.OnMapClickListener {

	private static final String TAG = "MapActivity";
	// UI相关
	private RadioGroup navBar;
	private View busView;
	private View driveView;
	private View walkView;
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	// 定位相关
	private LocationClient mLocClient;
	private MyLocationData locData;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Passed to setScanSpan for repeated fixes, but onReceiveLocation stops the client after the
	 * first usable fix, so the interval only applies while no fix has been accepted.
	 */
	private static final int SCAN_SPAN = 3000;
	/**
	 * Sent as the first argument of getNearBy along with the current coordinates; static, so all
	 * instances share it.
	 */
	private static String distance = "10";
	/**
	 * Null until the first accepted fix. It is the origin of every route search and the target of
	 * both reset actions.
	 */
	private LatLng startPoint;
	/**
	 * Stays empty until a fix supplies a city or the reverse geocode returns one. routePlan
	 * refuses to search while it is empty.
	 */
	private String mCity;
	private GeoCoder mGeoCoderSearch = null;
	private Marker mMarker;
	private InfoWindow mInfoWindow;
	private EnterMember mItem;
	/**
	 * Position of the last tapped company marker. routePlan uses it as the route destination.
	 */
	private LatLng endPoint;
	private View mPopupView;
	private TextView mPopupTitleView;
	private LXProgressDialog progressDialog;
	// 弹出按钮
	private TextView popupText = null;
	private TopBarUtil util;
	private List<EnterMember> mData;
	/**
	 * Keyed by the member ID as a string and rebuilt on every overlay update. Two companies with
	 * the same ID keep both markers on the map, but only the later one stays in this map.
	 */
	private HashMap<String, Marker> markerData = new HashMap<String, Marker>();
	/**
	 * Holds at most one drawn route. A new successful result removes the previous overlay before
	 * drawing its own.
	 */
	private OverlayManager routeOverlay = null;
	RoutePlanSearch mRouteSearch = null;
	/**
	 * Cleared by routePlan before each search and set by the result callbacks to the first
	 * returned route line.
	 */
	RouteLine route = null;
	private boolean isNav;
	private String appID;
	private HttpApi api;
	private Activity context;
	private TopBar topbar;
	private LoadView load;
	private MyTopBar topBar;//顶部栏
	private IndustryApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be found before listeners are attached, and both before process, which needs
		// mMapView and the other views.
		View root = inflater.inflate(R.layout.ind_map, null);
		initPageView(root);
		initPageViewListener();
		process();

		return root;
	}

	private void initPageView(View root) {
		// 获取TopBar
		topbar = (TopBar) root.findViewById(R.id.topbars);
		topBar = (MyTopBar) root.findViewById(R.id.topbar);//顶部栏
		mMapView = (MapView) root.findViewById(R.id.mapView);// 地图
		navBar = (RadioGroup) root.findViewById(R.id.nav_layout);// 底部导航栏
		busView = root.findViewById(R.id.nav_bus);
		driveView = root.findViewById(R.id.nav_drive);
		walkView = root.findViewById(R.id.nav_walk);
		load = (LoadView) root.findViewById(R.id.loadView);
	}

	private void initPageViewListener() {
		topBar.setListener(new MyTopBar.OnTopbarClickListener() {
			
			@Override
			public void onRightClick(View view) {
				// Hides the travel-mode bar and info window and recenters on startPoint at zoom
				// 13, but leaves any drawn route in place, unlike the reset button set in
				// initView.
				navBar.clearCheck();
				navBar.setVisibility(View.GONE);
				mBaiduMap.hideInfoWindow();
				Log.e("startPoint", String.valueOf(startPoint));
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(startPoint)
								.zoom(13).build());
				mBaiduMap.setMapStatus(u);
			}
			
			@Override
			public void onLeftClick(View view) {
				
			}
		});
		busView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				routePlan(v);
			}
		});
		//驾车导航
		driveView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				routePlan(v);
			}
		});
		//步行导航
		walkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				routePlan(v);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView is forwarded the fragment's lifecycle calls so the map pauses and resumes
		// with it.
		mMapView.onResume();
		L.e("onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		L.e("onPause");
	}

	@Override
	public void onStop() {
		super.onStop();

		L.e("onStop");
	}

	@Override
	public void onDestroy() {
		L.e("onDestroy");
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// After this, mMapView is null, and the handler and location listener check for that so
		// late callbacks do not touch the destroyed map.
		mMapView.onDestroy();
		mMapView = null;
	}

	/**
	 * 初始化地图、数据、检索及定位
	 */
	private void process() {
		// Obtained first because every init step below uses mBaiduMap.
		mBaiduMap = mMapView.getMap();

		// initData runs before initView, which reads the template ID from application. initView
		// sets context, which initPopupOverlay and initLocation need, and initSearch runs before
		// location so route callbacks exist before any route can be requested.
		initData();
		initView();
		initMap();
		initSearch();
		initCompanyOverlay();
		initPopupOverlay();
		initLocation();
	}

	/**
	 * 获取应用级别的全局数据
	 */
	private void initData() {
		application = IndustryApplication.getInstance();
		application.setMapView(mMapView);
		//get appID
		appID = application.getAppID();
		//http api
		api = new HttpApi(appID);
	}
	
	/**
	 * 用于初始化页面内容
	 */
	private void initView() {
		context = getActivity();
		topbar.setVisibility(View.VISIBLE);
		load.setVisibility(View.GONE);

		// Reads the fragment arguments, so the fragment must be created with an arguments bundle
		// or these calls fail. A missing or empty name falls back to the default title.
		String name = getArguments().getString("modularName");
		if (StrUtil.isEmpty(name)) {
			name = "地图";
		}
		isNav = getArguments().getBoolean("isNav");
		util = new TopBarUtil(isNav, 2, topbar, name,
				getFragmentManager(), context,
				application.getTemplateId(), false, 1);
		util.showConfig();
		//使用重置按钮替换右上角按钮
		util.showButton3("重置", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navBar.clearCheck();
				navBar.setVisibility(View.GONE);
				if (routeOverlay != null) {
					routeOverlay.removeFromMap();
				}
				Log.e("startPoint", String.valueOf(startPoint));
				MapStatusUpdate u = MapStatusUpdateFactory
						.newMapStatus(new MapStatus.Builder().target(startPoint)
								.zoom(13).build());
				mBaiduMap.setMapStatus(u);
			}
		});

		// Only when the arguments mark the fragment as hosted in its own activity does the first
		// top-bar button finish that activity.
		if (getArguments().getBoolean("isActivity", false)) {
			topbar.getButton1().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}
	}

	/**
	 * 设置地图视图
	 */
	private void initMap() {
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(13).build());
		// Sets only the zoom. The map is centered later, when the first location fix animates to
		// it.
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setOnMapClickListener(this);
	}

	/**
	 * 初始化覆盖物集合
	 */
	private void initCompanyOverlay() {
		mData = new ArrayList<EnterMember>();
	}

	/**
	 * 初始化覆盖物提示框
	 */
	private void initPopupOverlay() {
		// One popup view is inflated and reused. Each marker tap sets its title before it is
		// turned into the info window bitmap, so the title must be set first.
		mPopupView = LayoutInflater.from(context).inflate(
				R.layout.around_popup_layout, null);
		mPopupTitleView = (TextView) mPopupView.findViewById(R.id.popup_title);
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll coordinates match the LatLng values used for markers and route nodes.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(SCAN_SPAN);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Stays visible until onReceiveLocation accepts a fix; if no usable fix arrives it is not
		// dismissed here.
		progressDialog = new LXProgressDialog(context, "定位中");
		progressDialog.show();
		
		//在地图上点击单个覆盖物事件回调接口
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle b = marker.getExtraInfo();
				// 路线的起终点标注没有企业
				if (b == null || !b.containsKey("em")) {
					return false;
				}
				mBaiduMap.hideInfoWindow();
				endPoint = marker.getPosition();
				mItem = (EnterMember) b.get("em");
				// mItem stays set after the window closes, so the info window click opens the last
				// tapped company.
				mPopupTitleView.setText(mItem.getName());
				// create an infoWindow
				// ... infoWindow的type类型有两种，一种为布局样式，一种为bitmap样式，此处选用为布局样式
				// ... 用于在地图中显示一个InfoWindow的view
				mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(mPopupView), endPoint, -47,//y轴偏移量
					new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							if (mItem != null) {
								Intent intent = new Intent(context,
										CompanyDetailActivity.class);
								// The member ID is sent as a string by concatenating it with an
								// empty string.
								intent.putExtra("userMemberID",
										mItem.getUserMemberID() + "");
								intent.putExtra("modularName", "详情");
								intent.putExtra("isNav", false);
								startActivity(intent);
							}
						}
					});
				mBaiduMap.showInfoWindow(mInfoWindow);

				navBar.clearCheck();
				// The travel-mode bar is shown only after a company is tapped, so routePlan
				// normally runs with endPoint set.
				navBar.setVisibility(View.VISIBLE);
				return false;
			}
		});
	}

	/**
	 * 获取周边数据
	 */
	private void getNearbyData() {
		// Uses locData, so it may only run after a fix has been accepted. Results go through
		// handler instead of touching the map inside the request callbacks.
		api.getNearBy(distance, "" + locData.latitude, ""
			+ locData.longitude, "1", "20", new RequestListener() {

				@Override
				public void onError(TixaException te) {
					L.w(TAG,te.toString());
					handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
				}

				@Override
				public void onComplete(String response) {
					try {
						List<EnterMember> emData = new ArrayList<EnterMember>();
						// A body of "none" means no companies. An empty list is still posted with
						// DATA_SUCCESS, but updateCompanyOverlay keeps the previous mData when the list is
						// empty.
						if (!response.trim().equals("none")) {
							JSONArray array = new JSONArray(response);
							JSONObject object, obj;
							EnterMember data;
							// Each element becomes one EnterMember; a missing or malformed
							// "memberEnter" aborts the whole list, not just that element.
							for (int i = 0; i < array.length(); i++) {
								object = array.optJSONObject(i);
								// Each array element must contain a "memberEnter" object. Any
								// parse failure falls into the catch and posts NETWORK_ERROR instead of
								// DATA_SUCCESS.
								obj = object.optJSONObject("memberEnter");
								data = new EnterMember(obj);
								emData.add(data);
							}
						}
						Message msg = handler
								.obtainMessage(MessageCode.DATA_SUCCESS);
						msg.obj = emData;
						handler.sendMessage(msg);
					} catch (Exception e) {
						L.w(TAG, e.toString());
						handler.sendEmptyMessage(MessageCode.NETWORK_ERROR);
					}
				}

				// Nothing is posted on an IO failure, so the map keeps whatever markers it already
				// shows.
				@Override
				public void onIOException(IOException ie) {
				}

			});
	}
	
	/**
	 * DATA_SUCCESS carries a List<EnterMember> in msg.obj. NETWORK_ERROR marks a failed request
	 * and has no effect on the map.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 界面已销毁(onDestroy置空mMapView)时不再操作地图
			if (mMapView == null) {
				return;
			}
			switch (msg.what) {
			case MessageCode.DATA_SUCCESS:
				updateCompanyOverlay(msg);
				break;
			case MessageCode.NETWORK_ERROR:
				break;
			}
		}

	};

	/**
	 * 更新覆盖物
	 */
	@SuppressWarnings("unchecked")
	private void updateCompanyOverlay(Message msg) {
		// The map is cleared before the size check, so an empty list removes all markers and any
		// route overlay but leaves mData unchanged. For example, three companies give three
		// markers and three markerData entries.
		List<EnterMember> data = (List<EnterMember>) msg.obj;

		mBaiduMap.clear();
		mBaiduMap.hideInfoWindow();
		markerData.clear();
		if (data != null && data.size() > 0) {
			mData = data; 
			for (int i = 0; i < mData.size(); i++) {
				EnterMember item = mData.get(i);
				// Latitude and longitude come straight from the parsed member and are assumed to
				// be in the same bd09ll system as the location data.
				LatLng geo = new LatLng(item.getLati(), item.getLongi()); // 构建覆盖物的坐标
				BitmapDescriptor geoIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_geoo);
				MarkerOptions geoOptions = new MarkerOptions().position(geo)
						.icon(geoIcon);
				Marker marker = (Marker) mBaiduMap.addOverlay(geoOptions);
				Bundle b = new Bundle();
				// The member is stored under "em", the key the marker click listener checks before
				// treating a marker as a company.
				b.putSerializable("em", item);
				marker.setExtraInfo(b);
				markerData.put(item.getUserMemberID() + "", marker);
			}
		}
	}

	/**
	 * 初始化检索
	 */
	private void initSearch() {
		mRouteSearch = RoutePlanSearch.newInstance();
		//设置导航查询回调接口
		mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
				mBaiduMap.hideInfoWindow();
				L.i(TAG, "onGetDrivingRouteResult");

				// A walking failure shows no message, unlike the transit and driving callbacks;
				// the previous route stays drawn.
				if (result != null
						&& result.error == SearchResult.ERRORNO.NO_ERROR
						&& result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					if (routeOverlay != null) {
						routeOverlay.removeFromMap();
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						// Only the first route line is drawn. After zoomToSpan fits the whole
						// route, the map is recentered on the entrance of the first step, which
						// keeps the zoom but moves the center to the start.
						route = result.getRouteLines().get(0);
						WalkingRouteOverlay overlay = new WalkingRouteOverlay(
								mBaiduMap);
						routeOverlay = overlay;
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
						LatLng p1 = ((WalkingRouteLine.WalkingStep) route
								.getAllStep().get(0)).getEntrace()
								.getLocation();
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(p1));
					}
				}
			}
			
			/**
			 * 公交路线检索结果
			 */
			@Override
			public void onGetTransitRouteResult(TransitRouteResult result) {
				mBaiduMap.hideInfoWindow();
				L.i(TAG, "onGetTransitRouteResult");

				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					T.shortT(context, "未找到结果");
				}
				// For transit, any error other than an ambiguous address removes the old route
				// even though nothing new is drawn. Driving removes it only on success.
				if (result != null
						&& result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					if (routeOverlay != null) {
						routeOverlay.removeFromMap();
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						route = result.getRouteLines().get(0);
						TransitRouteOverlay overlay = new TransitRouteOverlay(
								mBaiduMap);
						routeOverlay = overlay;
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
						LatLng p1 = ((TransitRouteLine.TransitStep) route
								.getAllStep().get(0)).getEntrace()
								.getLocation();
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(p1));
					}
				}
			}

			/**
			 * 驾车路线检索结果
			 */
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				mBaiduMap.hideInfoWindow();
				L.i(TAG, "onGetDrivingRouteResult");

				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					T.shortT(context, "未找到结果");
				}

				if (result != null
						&& result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						if (routeOverlay != null) {
							routeOverlay.removeFromMap();
						}
						route = result.getRouteLines().get(0);
						DrivingRouteOverlay overlay = new DrivingRouteOverlay(
								mBaiduMap);
						routeOverlay = overlay;
						overlay.setData(result.getRouteLines().get(0));
						overlay.addToMap();
						overlay.zoomToSpan();
						LatLng p1 = ((DrivingRouteLine.DrivingStep) route
								.getAllStep().get(0)).getEntrace()
								.getLocation();
						mBaiduMap.setMapStatus(MapStatusUpdateFactory
								.newLatLng(p1));
					}
				}
			}
		});
	}

	/**
	 * 根据点击的出行方式检索从当前位置到所选企业的路线
	 * 
	 * @param view 被点击的出行方式按钮
	 */
	private void routePlan(View view) {
		// Requires a known city even for driving and walking, although only the transit option
		// uses it. While the reverse geocode is still pending, every mode shows the error message.
		route = null;
		if (TextUtils.isEmpty(mCity)) {
			T.shortT(context, "地址信息错误，请稍后重试");
		} else {
			PlanNode stNode = PlanNode.withLocation(startPoint);
			PlanNode enNode = PlanNode.withLocation(endPoint);
			// The mode is chosen by comparing the clicked view with the three travel buttons; any
			// other view starts no search.
			if (view.equals(driveView)) {
				mRouteSearch
						.drivingSearch(new DrivingRoutePlanOption().from(
								stNode).to(enNode));
			} else if (view.equals(busView)) {
				mRouteSearch.transitSearch((new TransitRoutePlanOption())
						.from(stNode).city(mCity).to(enNode));
			} else if (view.equals(walkView)) {
				mRouteSearch
						.walkingSearch((new WalkingRoutePlanOption()).from(
								stNode).to(enNode));
			}
		}
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map area closes the company info window but keeps the travel-mode bar and
		// route.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * 自定义定位监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			L.d(TAG, "onReceiveLocation");
			// A null mMapView means onDestroy has run, so late fixes are dropped.
			if (location == null || mMapView == null) {
				return;
			}
			L.i(TAG, location.getLatitude() + " " + location.getLongitude());
			// Coordinates equal to Double.MIN_VALUE are treated as no fix and skipped, leaving the
			// client running and the dialog shown.
			if (location.getLatitude() == Double.MIN_VALUE
					|| location.getLongitude() == Double.MIN_VALUE) {
				return;
			}

			locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			// 更新地图坐标
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLng(new LatLng(location.getLatitude(), location
							.getLongitude()));
			mBaiduMap.animateMapStatus(u);

			// startPoint is rebuilt from locData so routes and resets start from the same
			// coordinates the location layer shows.
			startPoint = new LatLng(locData.latitude, locData.longitude);
			// 根据坐标获取城市信息
			if (!TextUtils.isEmpty(location.getCity())) {
				mCity = location.getCity();
			} else {
				// When the fix carries no city, a new GeoCoder looks it up asynchronously. mCity
				// is filled only if the reverse geocode succeeds.
				mGeoCoderSearch = GeoCoder.newInstance();
				mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						L.i(TAG, "onGetReverseGeoCodeResult");
						if (result != null
								&& result.error == SearchResult.ERRORNO.NO_ERROR) {
							// The city name, which the transit search needs.
							mCity = result.getAddressDetail().city;
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					}
				});
				mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(startPoint));
			}
			// The dialog closes and updates stop after the first accepted fix, so nearby data is
			// requested once per fragment start.
			progressDialog.dismiss();
			// 停止接收位置消息
			mLocClient.stop();

			getNearbyData();
		}

		/**
		 * 接收BDLocation中的POI信息
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
