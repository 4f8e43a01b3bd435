/*
 * Lets the user pick a place on a Baidu map and hands it back to the launching activity through
 * setResult. onCreate builds the top bar and search box, then starts repeating location updates
 * that store the latest lat, lng and city and recentre the map. A keyword search runs a POI
 * search, either near that fix or across the city, and shows the results as markers; tapping one
 * opens a confirm dialog. A one-finger press held still for over three seconds reverse-geocodes
 * that point into a dialog instead. Either confirm returns the extras map_name, map_address,
 * map_lat and map_lng, and the listeners share lat, lng, city, tv and hasAddress.
 */
package com.valleren.lx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.valleren.droid.util.AndroidUtil;
import com.valleren.droid.util.DisplayUtil;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.droid.view.TopBar;
import com.valleren.framework.R;

public class SelectAddress extends Activity {
	

	
    /**
     * Same object as this, so the inner listeners can reach the activity without writing
     * SelectAddress.this.
     */
    private Activity context;

	private TopBar topbar;
	private EditText search;
	private Button searchBtn;
    private BaiduMap mBaiduMap;

	private boolean isSuccess = true;
	/**
	 * Read from the launching intent's returnActName extra; the top bar button and the back key
	 * build their result intent from it, and an empty value skips that step.
	 */
	private String returnActName;

    MapView mMapView = null;
    PoiSearch mSearch = null;  // 搜索模块，也可去掉地图模块独立使用
    GeoCoder mGeoCoder = null; // 地址反查
    private SuggestionSearch mSuggestionSearch = null;
    
    LocationClient mLocationClient = null;
    
    /**
     * lat and lng stay 0 until the first fix, and SearchButtonProcess reads both being zero as no
     * fix yet; city stays empty unless a network-type fix fills it, which switches searches from
     * nearby to in-city.
     */
    private String city = ""; 
    private double lat = 0;
	private double lng = 0;
	/**
	 * Where and when the current one-finger press began, read by the long-press check in the map's
	 * touch listener.
	 */
	private float startX;
	private float startY;
	private long startTime;
	/**
	 * Created anew on each search click and dismissed in onGetPoiResult.
	 */
	public LXProgressDialog pd = null;
	AlertDialog.Builder dialogBuilder = null;
	/**
	 * Set by the reverse-geocode and POI detail listeners and read by the long-press dialog's
	 * confirm button.
	 */
	boolean hasAddress = false;
	/**
	 * Starts as a detached TextView made in initview, so the listeners never write to null;
	 * showPopupWindow then points it at each new dialog's text view.
	 */
	TextView tv = null;
	boolean isFirst = true;

	View popView;
	View dialogView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = this;
		
		// The layout must be in place before initview and initMap look up their views.
		setContentView(R.layout.layout_select_address);
		
		initview();
		initMap();
		
	}
	/**
	 * 初始化地图
	 */
	
	private void initMap() {
		returnActName = getIntent().getStringExtra("returnActName");
		
		if (!isSuccess) {
			Toast.makeText(context, "地图初始化失败,请检查您的网络连接,稍后再试", Toast.LENGTH_LONG).show();
		}
		//获取地图view
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//定位
		mLocationClient = new LocationClient(context);
		// Runs on every fix, not only the first, so the map recentres and lat, lng and city are
		// overwritten on each update.
		mLocationClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceiveLocation(BDLocation bdlocation) {
				// 定位回调
				if(bdlocation != null){
                    lat = bdlocation.getLatitude();   
                    lng = bdlocation.getLongitude();   
                    if(bdlocation.getLocType()==BDLocation.TypeNetWorkLocation){   
                        //网络定位结果   
                    	city = bdlocation.getCity();
                    }   
                    //显示定位信息 到地图   
                    MapStatusUpdate mapStatusUpdate =   
                    		MapStatusUpdateFactory.newLatLng(new LatLng(bdlocation.getLatitude(), bdlocation.getLongitude()));   
                    mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
			
		});
		//定位配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");//返回地址信息
		option.setScanSpan(200);//多久定位一次
		mLocationClient.setLocOption(option);
		
		mLocationClient.start();
		

		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only one-finger gestures are timed, so a pinch never opens the address dialog.
				if(event.getPointerCount() == 1){
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						startY = event.getY();
						startTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_MOVE:
						boolean isLongPress = true;
						Log.v("test", "isLongPress = " + isLongPress);
						double endX = event.getX();		//取得x坐标
						double endY = event.getY();		//取得y坐标
						// 距离按按下点计算
						double distance = Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
						long endTime = System.currentTimeMillis();
						if (DisplayUtil.px2dip(context, (float) distance) > 10) {
							isLongPress = false;
						}
						if(isLongPress && endTime - startTime > 3000)
						{
							
							Log.v("test", "endTime - startTime = " + (endTime - startTime));
							// 每次按下只弹出一次
							startTime = Long.MAX_VALUE;
							showPopupWindow((int)event.getX(),(int)event.getY());
						}
						break;
					}
				}
					// Returning false leaves the event unconsumed, so the map still pans and zooms
					// under the same touch.
					return false;
			}

			
		});
		
		mMapView.invalidate();
		
		popView = getLayoutInflater().inflate(R.layout.layout_select_address_popview, null);
		mMapView.addView(popView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		popView.setVisibility(View.GONE);
		
		// 初始化搜索模块，注册事件监听
		mSearch = PoiSearch.newInstance();
		mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			// Like the POI detail result: the address goes into tv, and hasAddress tells the confirm
			// button that tv holds it.
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					hasAddress = false;
					tv.setText("加载失败，请重试");
				} else {
					tv.setText(result.getAddress());
					hasAddress = true;
				}
			}
		});
		mSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
				public void onGetPoiResult(PoiResult result) {
					pd.dismiss();
					if (result == null
							|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
						Toast.makeText(SelectAddress.this, "未找到结果", Toast.LENGTH_LONG)
								.show();
						return;
					}
					if (result.error == SearchResult.ERRORNO.NO_ERROR) {
						// Old markers are cleared before the new overlay is drawn, and the overlay
						// becomes the marker click listener so that taps reach
						// MyPoiOverlay.onPoiClick.
						mBaiduMap.clear();
						PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
						mBaiduMap.setOnMarkerClickListener(overlay);
						overlay.setData(result);
						overlay.addToMap();
						overlay.zoomToSpan();
					
						return;
					}
					if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
						
						// 当输入关键字在本市找不到，但在其他城市找到时，返回包含该关键字信息的城市列表
						String strInfo = "在";
						// Each suggested city name is appended with a trailing comma, and the
						// resulting toast lists the cities that matched.
						for (CityInfo cityInfo : result.getSuggestCityList()) {
							strInfo += cityInfo.city;
							strInfo += ",";
						}
						strInfo += "找到结果";
						Toast.makeText(SelectAddress.this, strInfo, Toast.LENGTH_LONG)
								.show();
					}
				}
				// Writes into whichever TextView tv currently points at. hasAddress tells the confirm
				// button whether tv now holds a real address.
				public void onGetPoiDetailResult(PoiDetailResult result) {
					if (result.error != SearchResult.ERRORNO.NO_ERROR) {
						hasAddress = false;
						tv.setText("加载失败，请重试");
					}else {
						System.out.println("result.strAddr = "  + result.getAddress());
						tv.setText(result.getAddress());
						hasAddress = true;
					}
					
					
				}
			});
		
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			
			@Override
			public void onGetSuggestionResult(SuggestionResult res) {
				
			}
		});
	}
	
	private void initview() {
		topbar = (TopBar) this.findViewById(R.id.topbar);
		topbar.showConfig("位置搜索", true, false, false, false);
		topbar.showButtonText("返回", "", "");
		topbar.setmListener(new TopBar.TopBarListener() {
	
			@Override
			public void onButton3Click(View v) {
				
			}
	
			@Override
			public void onButton2Click(View v) {
				
			}
	
			@Override
			public void onButton1Click(View v) {
				Intent i = new Intent();
				// With no returnActName the screen closes without a result, as with the back key.
				if (StrUtil.isEmpty(returnActName)) {
					finish();
					return;
				}
				try {
					i.setClass(context, Class.forName(returnActName));
				} catch (ClassNotFoundException e) {
					Toast.makeText(context, "没有找到对应Act",Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		
		tv = new TextView(context);
		search = (EditText) findViewById(R.id.search);
		// searchBtn is assigned further down; this is safe because the watcher only fires on later
		// edits. The button shows only while the box holds text.
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(StrUtil.isEmpty(search.getText().toString())){
					searchBtn.setVisibility(View.GONE);
				}else{
					searchBtn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword shows a toast and starts no progress dialog or search.
				if(search.getText().toString().equals("")){
					Toast.makeText(context, "请输入关键词", Toast.LENGTH_LONG).show();
				}else{
					pd = new LXProgressDialog(context, "正在搜索");
					pd.show();
					SearchButtonProcess();
				}
				
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// Same result as the top bar button; if the class name can't be found, the method returns
		// and the screen stays open.
		if(StrUtil.isNotEmpty(returnActName)){
			try {
				Intent i = new Intent();
				i.setClass(context, Class.forName(returnActName));
				setResult(Activity.RESULT_OK, i);
			} catch (ClassNotFoundException e) {
				Toast.makeText(context, "没有找到对应ACt",Toast.LENGTH_SHORT).show();
				return;
			}
		}
		context.finish();
		super.onBackPressed();
	}
	//搜索
	protected void SearchButtonProcess() {
		AndroidUtil.collapseSoftInputMethod(context, search);
		
		// Both coordinates are zero only before the first fix arrives, so the search is skipped
		// and a toast is shown.
		if(lng == 0 && lat == 0){
			Toast.makeText(context, "正在定位您的位置，请稍等", Toast.LENGTH_SHORT).show();
			
		}else{
			// With no city known, the search runs around the current fix with radius(100);
			// otherwise it runs across the whole city by keyword.
			if(city.equals("")){
				mSearch.searchNearby((new PoiNearbySearchOption())
						.location(new LatLng(lat, lng))
						.keyword(search.getText().toString()).radius(100));
				
			}else{
				mSearch.searchInCity((new PoiCitySearchOption())
						.city(city).keyword(search.getText().toString()));
				
			}
			
		}
		
	}
	
	
	
	public void showPopupWindow(int x,int y){
		
		
		// Converts the pressed screen pixel into a map coordinate, which the confirm button
		// returns.
		final LatLng point = mBaiduMap.getProjection().fromScreenLocation(new Point(x, y));
		// The lookup is asynchronous; its result arrives in the mGeoCoder listener, which writes
		// into tv.
		mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
			    .location(point));
		
		dialogView = getLayoutInflater().inflate(
				R.layout.layout_select_address_dialog, null);
		
		// From here on, both address listeners write into this dialog's text view.
		tv = (TextView) dialogView.findViewById(R.id.showtext);
		
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("选择地址").setView(dialogView)
				.setPositiveButton("确定选择该地点", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// The point is returned only after an address result has set hasAddress.
						// Until then a toast is shown and the dialog closes without a choice being
						// made.
						if (hasAddress) {
							Intent intent = new Intent();
							intent.putExtra("map_name", tv.getText().toString());
							// On this path the geocoded address travels in map_name and
							// map_address is empty.
							intent.putExtra("map_address", "");
							intent.putExtra("map_lat", point.latitude);
							intent.putExtra("map_lng", point.longitude);
							context.setResult(Activity.RESULT_OK, intent);
							context.finish();
						} else {
							Toast.makeText(context, "正在加载地址请稍候", Toast.LENGTH_SHORT).show();
						}
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		dialogBuilder.create();
		// show() builds and displays its own dialog, so the dialog from create() above is never
		// shown.
		dialogBuilder.show();
		
		
	}			    
	
	
	
	/**
	 * Marker overlay for a POI result whose taps open a confirm dialog for the chosen place and
	 * return it as the activity result.
	 */
	class MyPoiOverlay extends PoiOverlay {
		private Activity context;
		
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
			context = SelectAddress.this;
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the tapped marker's position in the result's POI list that was passed to
			// setData.
			final PoiInfo poi = getPoiResult().getAllPoi().get(index);
			AlertDialog.Builder ad = new AlertDialog.Builder(context)
					.setTitle(poi.name)
					.setMessage(poi.address)
					.setPositiveButton("确定选择该地点",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.putExtra("map_name", poi.name);
									intent.putExtra("map_address", poi.address);
									intent.putExtra("map_lat", poi.location.latitude);
									intent.putExtra("map_lng", poi.location.longitude);
									context.setResult(Activity.RESULT_OK, intent);
									context.finish();
								}

							}).setNegativeButton("取消", null);
			ad.create();
			ad.show();
			
			
			// Returning true marks the marker tap as handled.
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops location updates and releases the POI and suggestion search objects before the
		// activity goes away.
		mLocationClient.stop();
		mSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

}
