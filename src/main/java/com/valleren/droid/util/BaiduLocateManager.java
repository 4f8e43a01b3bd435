/*
 * Drives the Baidu location client through one shared manager. Start, stop and restart requests
 * are posted as messages to an internal Handler, which switches the client on or off and arms the
 * base class timeout. Each fix reaches MyLocationListener, which converts it to an android
 * Location, notifies the registered listeners, saves coordinates and address parts, broadcasts
 * updates and may stop locating depending on mode. A timed restart posts a later message that
 * reports success or failure through a callback and then stops. create must run before start, stop
 * or restart, because those use the handler built during initialisation.
 */
package com.valleren.droid.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valleren.framework.util.StrUtil;
import com.valleren.lXAPI.LXHTTPException;
import com.valleren.lXAPI.RequestListener;
import com.valleren.lxcenter.LXApplication;

import org.json.JSONObject;

public class BaiduLocateManager extends
		LocateManager<BDLocationListener, BDLocation> {

	/**
	 * Listeners implementing this also get the raw BDLocation, before it is converted and before
	 * onGetLocation.
	 */
	public interface MyLocateListener2 extends LocateManager.MyLocateListener {
		/**
		 * 获取到原生坐标信息
		 * 
		 * @param locaton
		 */
		public void onGetWrapLocation(BDLocation locaton);
	}

	/**
	 * Used only by the timed restart; onSucceed may receive a null or empty address.
	 */
	public interface RestartLocatingCallbackListener {
		void onSucceed(String address);

		void onFailed();
	}

	private LocationClient mLocationClient;
	/**
	 * Created lazily on the first getInstance call, so all callers share one client and one set of
	 * state.
	 */
	private static BaiduLocateManager instance;
	private LocationHandler locationHandler;

	/**
	 * Makes create idempotent: later calls are ignored, even if they pass a different listener.
	 */
	private boolean isInit = false;

	/**
	 * Handler message codes; the report code 100 sits apart from the three action codes so they
	 * never collide.
	 */
	public static final int ACTION_START_LOCATE = 0;
	public static final int ACTION_STOP_LOCATE = 1;
	public static final int ACTION_RESTART_LOCATE = 2;
	public static final int MSG_UPDATE_LOCATION_INFO = 100;

	private BaiduLocateManager() {

	}

	public static BaiduLocateManager getInstance() {
		if (instance == null) {
			instance = new BaiduLocateManager();
		}
		return instance;
	}

	@Override
	public void create(Context context) {
		if (!isInit) {
			LoggerUtil.log(TAG, "create...");
			// A null listener makes initLocationClient register the built-in MyLocationListener.
			create(context, null);
		}
	}

	@Override
	public void create(Context context, BDLocationListener listener) {
		if (!isInit) {
			mAppContext = context.getApplicationContext();
			mApp = LXApplication.getInstance();
			mLocationClient = new LocationClient(context);
			initLocationClient(listener);
			isInit = true;
		}
	}
	public boolean isInit() {
		return isInit;
	} 
	private void initLocationClient(BDLocationListener listener) {
		// A Handler built without a looper binds to the calling thread's looper, so create must
		// run on a looper thread, and every action then runs on that thread.
		locationHandler = new LocationHandler();
		// Same preferences file that the base save and getSaved methods read and write.
		sp = mAppContext.getSharedPreferences("main_shareconfig",
				Context.MODE_PRIVATE);
		// A caller-supplied listener replaces the built-in one entirely, so the fan-out, saving,
		// broadcasts and mode-based stopping below do not happen.
		tListener = listener == null ? new MyLocationListener() : listener;
		mLocationClient.registerLocationListener(tListener);
		setLocationOption();
	}
	private void setLocationOption() {
		// Requests bd09ll coordinates with GPS, high accuracy and addresses, and a 3000 ms scan
		// span, so fixes keep arriving every 3 s until the client is stopped.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setScanSpan(3000);
		mLocationClient.setLocOption(option);
	}
	@Override
	public void start() {
		LoggerUtil.log(TAG, "start...");
		// Routed through the handler so start, stop and restart change state one at a time, in the
		// order they were sent.
		locationHandler.sendEmptyMessage(ACTION_START_LOCATE);
	}
	@Override
	public void stop() {
		LoggerUtil.log(TAG, "stop...");
		locationHandler.sendEmptyMessage(ACTION_STOP_LOCATE);
	}
	@Override
	public void restart() {
		LoggerUtil.log(TAG, "restart...");
		locationHandler.sendEmptyMessage(ACTION_RESTART_LOCATE);
	}
	/**
	 * 重启定位，延迟后回调定位结果并停止定位
	 * @param expireTime 延迟时间(ms)
	 * @param callback
	 */
	public void restart(long expireTime,
			final RestartLocatingCallbackListener callback) {
		LoggerUtil.log(TAG, "restart...");
		locationHandler.sendEmptyMessage(ACTION_RESTART_LOCATE);
		// Only report messages already in the queue are dropped; a runnable from an earlier call
		// that is still waiting will later queue its own report.
		locationHandler.removeMessages(MSG_UPDATE_LOCATION_INFO);
		// After expireTime ms the callback travels as msg.obj. For example, restart(5000, cb)
		// reports whatever fix is held 5 s later and then stops.
		locationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				locationHandler.obtainMessage(MSG_UPDATE_LOCATION_INFO,
						callback).sendToTarget();
			}
		}, expireTime);
	}
	/**
	 * 反地理编码
	 */
	public void reverseGeoCode() {
		// Uses the lat/lng fields, not currentLocation. On a network error this only logs, and
		// province and city keep their values.
		LXUtil.reverseGeoCode(mAppContext, lat, lng, new RequestListener() {
			public void onError(LXHTTPException e) {
				Log.e("", "Reverse GeoCode error cause of network...");
			}
			public void onComplete(String response) {
				// Cleared first, so a failed parse leaves empty strings instead of the previous
				// place.
				setProvince("");
				setCity("");
				dealReceiveGeoInfo(response);
			}
		});
	}
	/**
	 * Returns true only when the JSON parses and status is "0". A missing result or
	 * addressComponent throws, is caught, and gives false.
	 */
	public boolean dealReceiveGeoInfo(String pResponse) {
		boolean result = false;
		try {
			JSONObject response = new JSONObject(pResponse);
			if (response.optString("status").equals("0")) {
				JSONObject jResult = response.optJSONObject("result");
				JSONObject jAddrComponent = jResult
						.optJSONObject("addressComponent");
				String city = jAddrComponent.optString("city");
				String province = jAddrComponent.optString("province");

				setProvince(province);
				setCity(city);
				result = true;
			} else {
				Log.e("", "Reverse GeoCode error , code "
						+ response.optString("status"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation currentTLocation) {
			// Fixes delivered after stop are ignored.
			if (isLocating) {
				// A null result or TypeNone counts as failure: it broadcasts false and overwrites
				// the stored location with zeros and empty strings.
				if (currentTLocation == null || currentTLocation.getLocType() == BDLocation.TypeNone) {
					sendUpdateLocation(false);
					com.valleren.droid.util.LocationHandler.saveLocationData(mAppContext, 0d, 0d, "", "", "", "", "", "");
				} else {
					Log.i(TAG, "获取到了位置！ location lat " + currentTLocation.getLatitude()
							+ ",lng " + currentTLocation.getLongitude() + ",address "
							+ currentTLocation.getAddrStr());
					// The parameter shadows the outer field, so the outer field is qualified here.
					BaiduLocateManager.this.currentTLocation = currentTLocation;
					if (listener != null
							&& listener instanceof MyLocateListener2) {
						((MyLocateListener2) listener)
								.onGetWrapLocation(currentTLocation);
					}
					if (isServiceListener && listenerBase != null) {
						listenerBase.onGetLocationBase(currentTLocation);
					}
					// Must run before onGetLocation and saveLocationData, since both read the
					// converted currentLocation.
					cloneLocation(currentTLocation);
					
					if (listener != null) {
						listener.onGetLocation(currentLocation);
					}
					saveLocationData(currentLocation);
					sendUpdateLocation(true);
					currentAddress = currentTLocation.getAddrStr();
					if (currentAddress != null && listener != null) {
						listener.onGetAddress(currentAddress);
					}
					if (currentAddress != null && listenerBase != null
							&& isServiceListener) {
						listenerBase.onGetAddressBase(currentAddress);
					}
					mProvinceStr = currentTLocation.getProvince();
					mCityStr = currentTLocation.getCity();
					mDistrictStr = currentTLocation.getDistrict();
					mStreetStr = currentTLocation.getStreet();
					mStreetNumberStr = currentTLocation.getStreetNumber();
					// Saved twice: to this manager's preferences and through the separate util
					// LocationHandler class. That class is fully qualified because the inner
					// LocationHandler shadows its name.
					saveAddress(currentAddress, mCityStr);
					com.valleren.droid.util.LocationHandler.saveLocationData(mAppContext, currentLocation.getLatitude(),
							currentLocation.getLongitude(), currentAddress, mProvinceStr, mCityStr, mDistrictStr, mStreetStr, mStreetNumberStr);
					sendUpdateAddr(true);
					// The timeout runnable reads this flag. A fix without an address still counts
					// as failure, so the fail callbacks fire even though a location was delivered.
					isLocateSuc = true;
					if (TextUtils.isEmpty(currentAddress)) {
						isLocateSuc = false;
					}
					// In MODE_FORVER no stop is sent, and fixes keep arriving every scan span.
					if (mode == MODE_ONCE_STOP || mode == MODE_ONCE_SUCCESS) {
						stop();
					}
					Log.i(LocateManager.TAG, "获取到了位置信息 mode " + mode);
				}
			}
		}
	}

	/**
	 * Inner, non-static class, so each message can reach the manager's fields directly.
	 */
	@SuppressLint("HandlerLeak")
	private class LocationHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_START_LOCATE:
				// Runs even when locating is already on, which wipes the held fix until the next
				// one arrives.
				clearData();
				if (!isLocating) {
					mLocationClient.start();
					isLocating = true;
					// Each actual start arms a fresh 10 s failure timeout.
					timeWhenStartLocate();
					Log.i(TAG, "开始定位");
				}
				break;
			case ACTION_STOP_LOCATE:
				if (isLocating) {
					mLocationClient.stop();
					isLocating = false;
					// Stopping also turns off base-listener delivery; restart(Boolean) is needed
					// to turn it back on.
					isServiceListener = false;
					Log.i(TAG, "停止定位");
				}
				break;
			case ACTION_RESTART_LOCATE:
				Log.v(TAG, "isLocating=" + isLocating);
				// Restart stops the client only if it is running, then always starts it, and keeps
				// the held data.
				if (isLocating) {
					mLocationClient.stop();
				}
				mLocationClient.start();
				timeWhenStartLocate();
				isLocating = true;
				Log.i(TAG, "重启定位");
				break;
			case MSG_UPDATE_LOCATION_INFO:
				RestartLocatingCallbackListener callback = (RestartLocatingCallbackListener) msg.obj;
				// getState is true for any held fix, even one without an address.
				boolean isLocateSuc = getState();
				if (isLocateSuc) {
					Location location = getCurrentLocation();
					String address = getAddress();
					lat = location.getLatitude();
					lng = location.getLongitude();
					// A fix without an address is saved as 0,0, but that address is still passed
					// to onSucceed.
					if (StrUtil.isEmpty(address)) {
						lat = 0;
						lng = 0;
					}
					com.valleren.droid.util.LocationHandler.saveLocationData(
							mAppContext,
							lat,
							lng,
							address,
							getProvinceStr(),
							getCityStr(),
							getDistrictStr(),
							getStreetStr(),
							getStreetNumberStr());
					if (callback != null) {
						callback.onSucceed(address);
					}
				} else {
					com.valleren.droid.util.LocationHandler.saveLocationData(mAppContext, 0d, 0d, "",
							"", "", "", "", "");
					if (callback != null) {
						callback.onFailed();
					}
				}
				// stop() only queues ACTION_STOP_LOCATE, which runs after this message finishes.
				stop();
				break;
			}
		}
	}
	/**
	 * A GPS fix keeps accuracy and speed, a network fix keeps accuracy, and any other type keeps
	 * only coordinates under provider "passive".
	 */
	private void cloneLocation(BDLocation currentTLocation) {
		if(currentTLocation.getLocType() == BDLocation.TypeGpsLocation){ //GPS定位结果
			currentLocation = new Location("gps");
			currentLocation.setLatitude(currentTLocation.getLatitude());
			currentLocation.setLongitude(currentTLocation.getLongitude());
			currentLocation.setAccuracy(currentTLocation.getRadius());
			currentLocation.setSpeed(currentTLocation.getSpeed());
		}else if(currentTLocation.getLocType() == BDLocation.TypeNetWorkLocation){ //网络定位结果
			currentLocation = new Location("network");
			currentLocation.setLatitude(currentTLocation.getLatitude());
			currentLocation.setLongitude(currentTLocation.getLongitude());
			currentLocation.setAccuracy(currentTLocation.getRadius());
		}else{
			currentLocation = new Location("passive");
			currentLocation.setLatitude(currentTLocation.getLatitude());
			currentLocation.setLongitude(currentTLocation.getLongitude());
		}
	}
	public void setProvince(String mProvinceStr) {
		this.mProvinceStr = mProvinceStr;
	}
	public void setCity(String mCityStr) {
		this.mCityStr = mCityStr;
	}
	public String getSimpleProvince() {
		return TextUtils.isEmpty(mProvinceStr) ? mProvinceStr : mProvinceStr
				.replaceAll("", "").replaceAll("自治区", "").replaceAll("特别行政区",
						"");
	}
	public String getSimpleCity() {
		// Strips a trailing 市, 县, 区 or 盟 only when the first occurrence of that character is the
		// last one; for example, "北京市" becomes "北京".
		return TextUtils.isEmpty(mCityStr) ? mCityStr : mCityStr.indexOf("市") == (mCityStr.length() - 1) ? mCityStr
				.replaceAll("市", "") : mCityStr.indexOf("县") == (mCityStr.length() - 1) ? mCityStr
				.replaceAll("县", "") : mCityStr.indexOf("区") == (mCityStr.length() - 1) ? mCityStr
				.replaceAll("区", "") : mCityStr.indexOf("盟") == (mCityStr.length() - 1) ? mCityStr
				.replaceAll("盟", "") : mCityStr;
	}
	public String getCurrentProvinceName() {
		return getSimpleProvince();
	}
	public String getCurrentCityName() {
		return getSimpleCity();
	}
	private double lat;
	private double lng;
	/**
	 * A latitude of 0 counts as unset and falls back to the held fix. Any exception there, such as
	 * no fix held, is swallowed and returns 0.0.
	 */
	public double getLatitude() {
		double d = 0.0;
		if (lat != 0) {
			d = lat;
		} else {
			try {
				d = getCurrentLocation().getLatitude();
			} catch (Exception e) {
			}
		}
		return d;
	}
	public double getLongitude() {
		double d = 0.0;
		if (lng != 0) {
			d = lng;
		} else {
			try {
				d = getCurrentLocation().getLongitude();
			} catch (Exception e) {
			}
		}
		return d;
	}
	/**
	 * These values feed reverseGeoCode and take precedence in getLatitude and getLongitude.
	 */
	public void setLatAndLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}
}
