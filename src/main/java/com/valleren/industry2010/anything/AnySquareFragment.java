/*
 * Finds the device position, asks the server for a page of nearby people and shows them either as
 * map markers or in a pull-to-refresh list. onCreateView wires the views and starts a locate. The
 * locate listener posts LOCATE_SUCCESS to the handler, which centres the map and calls getMapData.
 * getMapData parses the JSON reply into Anything items and posts DATA_SUCCESS, and the handler
 * then fills poiList, the one list that both the list adapter and the marker adapter read. Shared
 * fields steer each request: existAids holds ids already loaded, searchDistance gates the one-time
 * auto-zoom and isLoadMore chooses between append and replace. Filter results arrive by broadcast
 * and start a fresh query.
 */
package com.valleren.industry2010.anything;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.droid.util.BaiduLocateManager;
import com.valleren.droid.util.LocationHandler;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.LXProgressDialog;
import com.valleren.framework.widget.XListView;
import com.valleren.industry2010.IndustryApplication;
import com.valleren.industry2010.R;
import com.valleren.industry2010.activity.DidianythingActivity;
import com.valleren.industry2010.anything.adapter.AnySquareAdapter;
import com.valleren.industry2010.anything.adapter.MarkerAdapter;
import com.valleren.industry2010.anything.model.Anything;
import com.valleren.industry2010.anything.model.Scene;
import com.valleren.industry2010.anything.utils.AnythingUtil;
import com.valleren.industry2010.anything.utils.CityTreeManager;
import com.valleren.industry2010.anything.view.CircularImage;
import com.valleren.industry2010.anything.view.GenderAgeView;
import com.valleren.industry2010.api.HttpApi;
import com.valleren.industry2010.config.MessageCode;
import com.valleren.industry2010.config.RequestCode;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be created through newInstance, because onCreateView reads the "scene" argument from
 * getArguments().
 */
public class AnySquareFragment extends Fragment {

	/**
	 * The locate listener posts LOCATE_SUCCESS and LOCATE_FAILE, every failure path of getMapData
	 * posts NET_ERROR, and a parsed page arrives as MessageCode.DATA_SUCCESS.
	 */
	public static final int NET_ERROR = 10;
	public static final int GET_MAP_SUCCESS = 11;
	public static final int GET_LIST_SUCCESS = 12;
	public static final int GET_DATA_FAIL = 13;
	public static final int LOCATE_SUCCESS = 3;
	public static final int LOCATE_FAILE = 2;
	public static final int MKSEARCH_END = 1;
	public static final int REQUEST_CREATE_MY_LEIFENG = 111;
	public static final int CHANGE_STATUS_SUCCESS = 15;
	public static final int CHANGE_STATUS_FAIL = 14;

	private View rootView;
	private HttpApi api;
	private BaiduLocateManager locateManager;
	/**
	 * Guards locate() against overlapping starts; it is set in locate() and cleared by
	 * LOCATE_SUCCESS or LOCATE_FAILE.
	 */
	private boolean isLocate;
	/**
	 * Stays true until the first successful locate; while it is true, the centre-search button
	 * stays hidden after the map moves.
	 */
	private boolean isCurrentLocate = true;
	private String address;
	/**
	 * 0 means results come from a fresh locate and may auto-zoom the map; any other value is the
	 * radius of a map-centre search or the farthest distance already fitted.
	 */
	private double searchDistance = 0;
	private int currentZoom = 0;
	/**
	 * Comma-separated ids of every person loaded since the last reset, sent with each request;
	 * relocate, refresh, centre search and filter clear it, but load-more keeps it.
	 */
	private String existAids = "";
	private boolean isLoadMore = false;
	private Activity context;
	private Button currentLocation;
	/**
	 * The same list object goes to AnySquareAdapter and MarkerAdapter and is only changed in place
	 * with clear and addAll, so both adapters keep seeing it.
	 */
	private ArrayList<Anything> poiList;
	private XListView listView;
	private AnySquareAdapter mAdapter;
	private String locateStreet;
	private LXProgressDialog pd;
	
	/**
	 * Page size sent to the server; a page shorter than this turns pull-to-load-more off.
	 */
	private int num = 20;
	/**
	 * Set only in getMapData: 1 for the first query after a locate or a filter change, 0
	 * otherwise.
	 */
	private int recordFlag = 1;
	private boolean isShowMapView = true;
	private BaiduMap mBaiduMap;
	private MarkerAdapter markerAdapter;
	private CircularImage itemLogo;
	private TextView itemName;
	private GenderAgeView itemGenderAge;
	private TextView itemDistance, itemIdentityState;
	private TextView itemContent;
	private View itemView;
	private Marker mMarker;
	/**
	 * Map centre after the last pan or zoom; while both are 0 the centre-search button does
	 * nothing.
	 */
	private double newLat;
	private double newLng;
	private Button btnCenterView;
	private View centerView;
	private MapView mMapView;
	private View mapView;
	private String provinceName, simpleCity;
	private String cityCode, provinceCode, areaCode;
    private MyLocationData locData;
    /**
     * Last located position; refresh and load-more query here, not at the map centre.
     */
    private double lat, lng;
    private Scene mScene;
    /**
     * Filter values sent with every request, 0 by default and replaced by the filter result in
     * getResult.
     */
    private int gender = 0, type = 0,group = 0, minAge = 0, maxAge = 0;
	private String keywords = "";
	private ImageView leifengCheck;
	private TypeReceiver typeReceiver;

	
	/**
	 * Built with the no-arg constructor while the fragment is set up, so its messages run on that
	 * thread's looper; the locate and network callbacks post here so that all view changes happen
	 * in one place.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NET_ERROR:

				if (pd != null) {
					pd.dismiss();
				}
				// Stops both list indicators and clears isLoadMore, so a failed load-more does not
				// make the next successful refresh append instead of replace.
				Toast.makeText(context, "网络出错", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				isLoadMore = false;
				break;

			case LOCATE_FAILE:

				if (pd != null) {
					pd.dismiss();
				}
				// Clears isLocate so the location button can start another try; the locate manager
				// is not stopped here.
				isLocate = false;
				Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
				listView.stopRefresh();
				listView.stopLoadMore();
				break;

			// person list loaded
			case MessageCode.DATA_SUCCESS:

				if (pd != null) {
					pd.dismiss();
				}
				// The list built freshly in getMapData's onComplete, one page of results.
				final ArrayList<Anything> tempData = (ArrayList<Anything>) msg.obj;
				if (isShowMapView) {
					btnCenterView.setVisibility(View.VISIBLE);
				}
				if (tempData.size() == 0) {
					T.shortT(context, "无数据");
				}
				if (tempData != null) {

					// The list comes back ordered so that its last entry is the farthest, so that
					// entry decides a zoom that fits every result. This runs only while
					// searchDistance is 0, which means a fresh locate or relocate and not a radius
					// search.
					if (searchDistance == 0 && tempData.size() > 1) {
						Anything item = tempData.get(tempData.size() - 1);
						currentZoom = AnythingUtil.getZoom(context,
								item.getLat(), item.getLng(),
								context.getWindowManager().getDefaultDisplay()
										.getWidth());
					}

					// Load-more appends and refresh replaces: a second page of 20 after a first
					// page of 20 leaves 40 items in poiList.
					if (isLoadMore) {
						poiList.addAll(tempData);
						listView.stopLoadMore();
						isLoadMore = false;
					} else {
						poiList.clear();
						poiList.addAll(tempData);;
						listView.stopRefresh();
						listView.setRefreshTime();
					}
					mAdapter.notifyDataSetChanged();
					// With num 20, a full page of 20 keeps load-more on; a page of 7 turns it off
					// and closes the footer, and an empty page turns it off.
					listView.setPullLoadEnable(tempData.size() >= num);
					if(tempData.size()<=0){
						listView.setPullLoadEnable(false);
					}else if (tempData.size() < num) {
						listView.setPullLoadEnable(false);
						listView.stopLoadMore();
					}
					if (markerAdapter != null) {
						markerAdapter.setPoiData(poiList);
						markerAdapter.notifyDataSetChanged();
						// The auto-zoom runs only for the first map load after locating. Setting
						// searchDistance to the farthest distance inside the runnable makes it
						// non-zero, so later pages do not zoom the map again.
						if (searchDistance == 0 && poiList.size() > 1 && isShowMapView
								&& currentZoom > 0) {
							// The 300 ms delay gives the markers time to redraw before zooming;
							// the runnable reads the farthest item from the captured tempData, not
							// from poiList.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									markerAdapter.showZoomMap(currentZoom);
									Anything item = tempData
											.get(tempData.size() - 1);
									searchDistance = item.getDistance();
									// Recentres on the located position, so after the zoom the
									// user is in the middle and the farthest result is still on
									// screen.
									mapToLocation(lat, lng);
								}
							}, 300);
						}
					}
				}

				break;

			case LOCATE_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				try {
					isLocate = false;
					// Once this is false, finishing a map move shows the centre-search button in
					// map mode.
					isCurrentLocate = false;
					btnCenterView.setText("查找附近");
					BDLocation loc = (BDLocation) msg.obj;
					if (loc != null) {
						// The fix radius becomes the accuracy circle of the my-location overlay.
						mapToLocation(loc.getLatitude(), loc.getLongitude(),loc.getRadius());
						locateStreet = loc.getStreet();
						lat = loc.getLatitude();
						lng = loc.getLongitude();
						address = loc.getAddrStr();
						AnythingUtil.saveCurrentLocation(context, lat, lng,
								address, loc.getCity());
						// The first query after a fix sends recordFlag 1, and address has now been
						// filled for the request.
						getMapData(lat, lng, true);
					}
					// Stops after one fix, so every locate is one-shot; a new one needs locate()
					// again.
					locateManager.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Stores the Scene under "scene"; onCreateView reads it back and the filter screen receives
	 * it.
	 */
	public static AnySquareFragment newInstance(Scene scene) {
		AnySquareFragment newFragment = new AnySquareFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("scene", scene);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		rootView = View.inflate(getActivity(), R.layout.ind_fragment_anysquare,
				null);

		api = HttpApi.getInstance();
		poiList = new ArrayList<Anything>();
		existAids = "";
		mScene = (Scene) getArguments().getSerializable("scene");

		// Order matters: initView finds mMapView, which initMap needs for mBaiduMap, and both
		// locate and initMarkerData use mBaiduMap.
		initView();
		initMap();
		locate();
		initAreaCode();
		initMarkerData();
		registerIntentReceivers();
		mAdapter = new AnySquareAdapter(context, poiList);
		listView.setAdapter(mAdapter);
		return rootView;
	}

	private void initView() {
		mapView = rootView.findViewById(R.id.map_view);
		mMapView = (MapView) rootView.findViewById(R.id.map_baidu);
		currentLocation = (Button) rootView.findViewById(R.id.current_location);
		listView = (XListView) rootView.findViewById(R.id.list_didi);
		leifengCheck = (ImageView) rootView.findViewById(R.id.leifeng_check);
		itemView = rootView.findViewById(R.id.item_person_info);
		itemLogo = (CircularImage) rootView.findViewById(R.id.itemLogo);
		itemName = (TextView) rootView.findViewById(R.id.item_person_name);
		itemIdentityState = (TextView) rootView
				.findViewById(R.id.identity_tag_text);
		itemGenderAge = (GenderAgeView) rootView
				.findViewById(R.id.item_person_age_img_text);
		itemDistance = (TextView) rootView.findViewById(R.id.item_distance);
		itemContent = (TextView) rootView
				.findViewById(R.id.content_service_text);
		centerView = rootView.findViewById(R.id.center_map);
		btnCenterView = (Button) rootView.findViewById(R.id.btn_map_location);
		
		// DidianythingActivity.fragment is a static field, so the host must set it before this
		// view is built; one top-bar button opens the filter screen and the other switches between
		// map and list.
		DidianythingActivity.fragment.setTopBarMapListener(new DidianythingActivity.OnTopBarMapListener() {

			@Override
			public void rightClick2() {

				Intent intent = new Intent(context, FilterAnythingActivity.class);
				Bundle args = new Bundle();
				args.putSerializable("scene", mScene);
				// The Scene travels inside a nested Bundle under "b", and the current filter
				// values go along so the filter screen can start from them.
				intent.putExtra("b", args);
				intent.putExtra("gender", gender);
				intent.putExtra("type", type);
				intent.putExtra("group", group);
				intent.putExtra("minAge", minAge);
				intent.putExtra("maxAge", maxAge);
				// startActivityForResult runs on the hosting Activity, so the result goes there;
				// this fragment acts on filter results only when they reach TypeReceiver as a
				// broadcast.
				context.startActivityForResult(intent, RequestCode.REQUEST_FILTER);
			}
			
			@Override
			public void rightClick() {

				isShowMapView = !isShowMapView;
				showContentView(isShowMapView);
			}
		});
		
		currentLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A relocate starts over. Clearing the seen-ids list and searchDistance brings back
				// first-page results and the auto-zoom.
				existAids = "";
				searchDistance = 0;
				locate();
			}
		});

		btnCenterView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (newLat != 0 && newLng != 0) {
					existAids = "";
					// The zoom level is cut to an int before the radius lookup, so 15.7 becomes
					// 15; a non-zero searchDistance also keeps the later result from auto-zooming.
					currentZoom = (int) mBaiduMap.getMapStatus().zoom;
					searchDistance = AnythingUtil.getSearchR(currentZoom);
					btnCenterView.setVisibility(View.GONE);
					pd = new LXProgressDialog(context, "搜索中...");
					pd.show();
					// isFirst false sends recordFlag 0, and the query is centred on the map centre
					// instead of the located point.
					getMapData(newLat, newLng, false);
				}
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				// A pull-refresh starts from the first page again by clearing existAids, and the
				// next success replaces the list.
				isLoadMore = false;
				listView.setRefreshTime();
				existAids = "";
				getMapData(lat, lng, false);
			}

			@Override
			public void onLoadMore() {

				// Load-more keeps existAids, so the request carries every id already shown.
				isLoadMore = true;
				getMapData(lat, lng, false);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// XListView positions count its header rows, so with one header the tapped
				// position 1 maps to adapter item 0.
				int i = position - listView.getHeaderViewsCount();
				Intent intent = new Intent(context,
						AnyUserDetailActivity.class);
				intent.putExtra("id", mAdapter.getItem(i)
						.getAid());
				context.startActivity(intent);
			}
		});

		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setItemViewData stores the shown person as the tag; before any marker tap the
				// tag is null and a click does nothing.
				Anything anything = (Anything) itemView.getTag();
				if (anything != null) {
					Intent intent = new Intent(context,
							AnyUserDetailActivity.class);
					intent.putExtra("id", anything.getAid());
					context.startActivity(intent);
				}
			}
		});
	}

	private void initMap() {

		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads the Anything kept under "didi" in the marker's extra-info bundle.
				Anything anything = (Anything) marker.getExtraInfo().get(
						"didi");
				if (anything != null) {
					// A marker that groups several people at one spot opens a list of them; a
					// single person fills the card overlay instead.
					if (anything.getMarkerRepeatNum() > 1
							&& anything.getRepeatList() != null
							&& anything.getRepeatList().size() > 0) {
						Intent intent = new Intent(context,
								RepeatPersonActivity.class);
						intent.putExtra("show_list", anything.getRepeatList());
						context.startActivity(intent);
					} else {
						setItemViewData(anything);
						itemView.setVisibility(View.VISIBLE);
					}

				}
				return false;
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

				// Any pan or zoom hides the person card and the centre-search button until the
				// movement ends.
				if (itemView.getVisibility() == View.VISIBLE) {
					itemView.setVisibility(View.GONE);
				}
				btnCenterView.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				if (isCurrentLocate) {
					btnCenterView.setVisibility(View.GONE);
				} else {
					if (isShowMapView) {
						btnCenterView.setVisibility(View.VISIBLE);
					} else {
						btnCenterView.setVisibility(View.GONE);
					}
				}

				// The final map centre is kept for the centre-search button.
				newLat = mapStatus.target.latitude;
				newLng = mapStatus.target.longitude;
			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});

	}

	private void locate() {

		// A tap while a locate is still running does nothing.
		if (!isLocate) {
			isLocate = true;
			// A new locate resets searchDistance so the results that follow trigger the auto-zoom
			// again.
			searchDistance = 0;
			removeMarker();
			mBaiduMap.setMyLocationEnabled(true);
			locateManager = BaiduLocateManager.getInstance();
			pd = new LXProgressDialog(context, "定位中...");
			pd.show();
			// BaiduLocateManager is a shared instance, so it is set up only once; each locate
			// replaces its listener.
			if (!locateManager.isInit()) {
				locateManager.create(getActivity());
			}
			locateManager
					.setListener(new BaiduLocateManager.MyLocateListener2() {

						@Override
						public void onGetLocation(Location location) {

						}

						@Override
						public void onGetAddress(String address) {

						}

						@Override
						public void onGetWrapLocation(BDLocation location) {

							// Only the wrapped location and the failure callbacks feed the
							// handler; the plain location and address callbacks are ignored.
							handler.obtainMessage(AnySquareFragment.LOCATE_SUCCESS,
									location).sendToTarget();
						}

						@Override
						public void onLocateFail(Location location, String flag) {

							handler.sendEmptyMessage(AnySquareFragment.LOCATE_FAILE);

						}
					});
			locateManager.start();
		}
	}

	private void initAreaCode() {
		// Starts two lookups, city then province, whose codes land in cityCode and provinceCode
		// when they succeed; a failure leaves the field unchanged.
		simpleCity = LocationHandler.getLocationCity(context);
		provinceName = LocationHandler.getLocationProvince(context);
		CityTreeManager.getInstance().searchAreaCode(context,
				new CityTreeManager.CityCodeCallbackListener() {

					@Override
					public void onSucceed(String areaCode, boolean isLocation) {

						cityCode = areaCode;
					}

					@Override
					public void onFailed() {

					}
				}, simpleCity);
		CityTreeManager.getInstance().searchAreaCode(context,
				new CityTreeManager.CityCodeCallbackListener() {

					@Override
					public void onSucceed(String areaCode, boolean isLocation) {

						provinceCode = areaCode;
					}

					@Override
					public void onFailed() {

					}
				}, provinceName);
	}

	private void initMarkerData() {

		// The marker adapter gets the shared poiList, so later updates only need setPoiData and
		// notifyDataSetChanged.
		markerAdapter = new MarkerAdapter(context, mBaiduMap, poiList);
		markerAdapter.markerMap();
	}

	/**
	 * The lat and lng parameters hide the fields of the same name, so callers choose between the
	 * located point and the map centre.
	 */
	private void getMapData(double lat, double lng, Boolean isFirst) {

		if (isFirst) {
			recordFlag = 1;
		} else {
			recordFlag = 0;
		}

		api.getPersonList(lat, lng, address, keywords, gender,
				minAge, maxAge, type, 0, group, num, recordFlag, existAids, 
				new RequestListener() {

					@Override
					public void onIOException(IOException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
					}

					@Override
					public void onError(TixaException e) {

						e.printStackTrace();
						handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
					}

					@Override
					public void onComplete(String response) {

						// A reply that StrUtil treats as an HTTP error is reported like a network
						// failure.
						if (StrUtil.isHttpException(response)) {
							handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
						} else {
							try {
								JSONObject object = new JSONObject(response);
								// The reply must hold data.personList.persons; a missing level or
								// any parse exception ends in NET_ERROR, while an empty persons
								// array gives an empty page and the "no data" toast.
								if (object.has("data")) {
									JSONObject data = object
											.optJSONObject("data");
									if (data.has("personList")) {
										JSONObject personList = data
												.optJSONObject("personList");
										if (personList.has("persons")) {
											ArrayList<Anything> poiList = new ArrayList<Anything>();
											JSONArray person = personList
													.getJSONArray("persons");
											// A comma is added first only if existAids already
											// holds ids, then each id is appended with its own
											// comma: existing "a1" plus new a2 and a3 becomes
											// "a1,a2,a3," before StrUtil.cutLastlyCharacter is
											// applied with ",".
											if (StrUtil
													.isNotEmpty(existAids)) {
												existAids += ",";
											}
											for (int i = 0; i < person
													.length(); i++) {
												JSONObject object2 = person
														.optJSONObject(i);
												Anything Item = new Anything(
														object2);
												poiList.add(Item);
												existAids += Item.getAid()
														+ ",";
											}
											existAids = StrUtil
													.cutLastlyCharacter(
															existAids, ",");

											Message msg = new Message();
											msg.obj = poiList;
											msg.what = MessageCode.DATA_SUCCESS;
											handler.sendMessage(msg);
										} else {
											handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
										}
									} else {
										handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
									}
								} else {
									handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
								}
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(AnySquareFragment.NET_ERROR);
							}
						}
					}
				});
	}

	private void removeMarker() {

		// Clears the field after removing, so a second call does nothing.
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
	}

	private void mapToLocation(double lat, double lng) {

		mapToLocation(lat, lng, 0);
	}

	/**
	 * Sets the my-location overlay and animates the map centre to the point; the two-argument form
	 * passes accuracy 0, and any map exception is only printed.
	 */
	private void mapToLocation(double lat, double lng, float accuracy) {

		try {
			locData = new MyLocationData.Builder()
									.accuracy(accuracy)
									.latitude(lat)
									.longitude(lng).build();
			MapStatusUpdate mapstatus = MapStatusUpdateFactory
					.newLatLng(new LatLng(lat, lng));
			mBaiduMap.setMyLocationData(locData);

			mBaiduMap.animateMapStatus(mapstatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showContentView(boolean isMap) {

		// Map mode shows the map, crosshair and centre button; list mode hides all three and shows
		// the list.
		if (isMap) {
			mapView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			centerView.setVisibility(View.VISIBLE);
			btnCenterView.setVisibility(View.VISIBLE);
		} else {
			mapView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			centerView.setVisibility(View.GONE);
			btnCenterView.setVisibility(View.GONE);
			if (listView != null) {
				listView.setBackgroundResource(R.drawable.bg_nearby_list);
			}
		}
	}

	private void setItemViewData(Anything item) {

		if (item != null) {
			ImageLoader.getInstance().displayImage(item.getLogo(),
					itemLogo,
					IndustryApplication.getInstance().getOptions());
			itemName.setText(item.getName());
			itemGenderAge.setAge(item.getGender(),
					item.getAge(), true);
			itemGenderAge.setVisibility(View.VISIBLE);
			itemDistance.setText(parseDistanceKm(item.getDistance()));
			// memberType 0 means a personal member and 1 a business member, as in the list; other
			// values hide the tag.
			itemIdentityState.setVisibility(View.VISIBLE);
			itemContent.setVisibility(View.VISIBLE);
			// Only memberType 0 or 1 keeps the identity tag visible with a label.
			if (item.getMemberType() > 1) {
				itemIdentityState.setVisibility(View.GONE);
			} else if (item.getMemberType() == 0) {
				itemIdentityState.setText("个人会员");
			} else if (item.getMemberType() == 1) {
				itemIdentityState.setText("企业会员");
			}
			// Content text is shown only for business members with non-empty content; otherwise
			// the line is hidden.
			if (StrUtil.isNotEmpty(item.getContent()) && item.getMemberType() ==1) {
				itemContent.setText(item.getContent());
			} else {
				itemContent.setVisibility(View.GONE);
			}
			itemView.setTag(item);
		}
	}
	
	/**
	 * An inner class, so onReceive can call getResult on this fragment; it passes on the whole
	 * intent along with its requestCode and resultCode extras.
	 */
	class TypeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					"com.valleren.action.didi.anysq")) {

				int requestCode = intent.getIntExtra(
						"requestCode", -1);
				int resultCode = intent.getIntExtra("resultCode",
						-1);
				getResult(requestCode, resultCode, intent);
			}
		}
	}

	private void registerIntentReceivers() {
		// Unregistering first keeps a repeated call from leaving two receivers; any exception from
		// unregistering, such as when none is registered yet, is ignored.
		unregisterIntentReceivers();
		typeReceiver = new TypeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valleren.action.didi.anysq");
		context.registerReceiver(typeReceiver, filter);
	}

	private void unregisterIntentReceivers() {
		try { 
			context.unregisterReceiver(typeReceiver);
		} catch (Exception e) {
		}
	}

	private void getResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			// REQUEST_FILTER is the request code used when FilterAnythingActivity is started from the
			// top bar.
			case RequestCode.REQUEST_FILTER:
				// Each missing extra falls back to 0, the same default as the fields.
				gender = data.getIntExtra("gender", 0);
				type = data.getIntExtra("type", 0);
				group = data.getIntExtra("group", 0);
				minAge = data.getIntExtra("minAge", 0);
				maxAge = data.getIntExtra("maxAge", 0);
				keywords = data.getStringExtra("keywords");
				existAids = "";
				pd = new LXProgressDialog(context, "筛选中...");
				pd.show();
				// A filter change reloads at the located point with recordFlag 1; searchDistance
				// is not reset, so auto-zoom follows only if it is still 0.
				getMapData(lat, lng, true);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Formats a distance in km, showing " <1km" below one kilometre.
	 */
	private String parseDistanceKm(double d) {
		// 0.4 gives " <1km", and 3.6 rounds to "4km".
		return d < 1 ? " <1km" : Math.round(d / 1) + "km";
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs the fragment's resume and pause passed on to it by hand.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates, turns off the my-location layer, destroys the map and drops the
		// receiver; mMapView is nulled after its onDestroy.
		locateManager.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		unregisterIntentReceivers();
	}
}
