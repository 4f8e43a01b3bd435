/*
 * Holds the platform-neutral state and helpers of a location manager: the current fix and its
 * address parts, the registered listeners, the mode and locating flags, plus saving to shared
 * preferences and broadcast intents. Subclasses implement create, start, stop and restart and fill
 * these fields. This class adds mode-setting wrappers, a 10 s failure timeout that reports the
 * last saved data, and readers for that saved data. sp and mAppContext are set by the subclass
 * during create and must exist before any save, read or broadcast.
 */
package com.valleren.droid.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.valleren.lxcenter.LXApplication;

public abstract class LocateManager<TListener, TLocation> {

	/**
	 * MODE_ONCE_STOP stops after a fix or a timeout, MODE_ONCE_SUCCESS stops only after a fix, and
	 * MODE_FORVER stops neither way.
	 */
	public static final int MODE_ONCE_STOP = -1;
	public static final int MODE_FORVER = 0;
	public static final int MODE_ONCE_SUCCESS = 1;
	public static final boolean isAna = false;

	public static String TAG = "Baidu_Location";
	public static final long TIME_OUT = 10 * 1000;

	TListener tListener;
	/**
	 * Created with the manager, on the constructing thread's looper.
	 */
	private Handler delayHandler = new Handler();

	int mode = MODE_ONCE_STOP;

	boolean isLocating = false;
	boolean isLocateSuc = false;
	/**
	 * The listenerBase callbacks fire only while this is true.
	 */
	boolean isServiceListener = false;

	Context mAppContext;
	LXApplication mApp;
	MyLocateListener listener;
	MyLocateListenerBase listenerBase;

	SharedPreferences sp;
	/**
	 * 定位结果
	 */
	Location currentLocation;
	/**
	 * 定位平台的原生定位结果
	 */
	TLocation currentTLocation;
	String currentAddress;

	String mProvinceStr;
	String mCityStr;
	String mDistrictStr;
	String mStreetStr;
	String mStreetNumberStr;

	public abstract void create(Context context);

	public abstract void create(Context context, TListener userListener);

	public abstract void start();

	public abstract void stop();

	public abstract void restart();

	public final MyLocateListenerBase getListenerBase() {
		return listenerBase;
	}

	public final void setMyLocateListenerBase(MyLocateListenerBase listenerBase) {
		this.listenerBase = listenerBase;
	}

	public final void setListener(MyLocateListener listener) {
		this.listener = listener;
	}

	public final MyLocateListener getListener() {
		return listener;
	}

	/**
	 * The mode is set before start so the handler sees it when the message runs.
	 */
	public void start(int mode) {
		this.mode = mode;
		start();
	}

	/**
	 * Unboxing a null argument throws here.
	 */
	public void restart(Boolean isServiceListener) {
		this.isServiceListener = isServiceListener;
		restart();
	}

	public void restart(int mode) {
		this.mode = mode;
		restart();
	}

	public final String getAddress() {
		return currentAddress;
	}

	public final String getProvinceStr() {
		return mProvinceStr;
	}

	public final String getCityStr() {
		return mCityStr;
	}

	public final String getDistrictStr() {
		return mDistrictStr;
	}

	public final String getStreetStr() {
		return mStreetStr;
	}

	public final String getStreetNumberStr() {
		return mStreetNumberStr;
	}

	public final TLocation getBDLocation() {
		return currentTLocation;
	}

	public final Location getCurrentLocation() {
		return currentLocation;
	}

	public boolean getState() {
		return currentLocation != null;
	}

	/**
	 * Coordinates are stored as strings. The timestamp is what returnSavedData checks.
	 */
	public void saveLocationData(Location location) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("main_map_lat_", "" + location.getLatitude());
		editor.putString("main_map_lng_", "" + location.getLongitude());
		editor.putLong("main_map_last_time", System.currentTimeMillis());
		editor.commit();
	}

	public void saveAddress(String address, String city) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("main_map_addr_name", address);
		editor.putString("main_map_city_name", city);
		editor.commit();
	}

	/**
	 * Returns null unless both coordinates were saved; the provider is always "gps", whatever the
	 * source.
	 */
	public Location getSavedLocation() {
		String latstr = sp.getString("main_map_lat_", null);
		String lngstr = sp.getString("main_map_lng_", null);
		if (latstr != null && lngstr != null) {
			Location ll = new Location("gps");
			ll.setLatitude(Double.parseDouble(latstr));
			ll.setLongitude(Double.parseDouble(lngstr));
			return ll;
		} else {
			return null;
		}
	}

	public String getSavedAddress() {
		return sp.getString("main_map_addr_name", null);
	}

	/**
	 * Receivers match the action "UPDATE_LOCATION_1" and read the boolean extra "LOCATE_STATE_1".
	 */
	protected void sendUpdateLocation(boolean locateState) {
		Intent intent = new Intent("UPDATE_LOCATION_1");
		intent.putExtra("LOCATE_STATE_1", locateState);
		mAppContext.sendBroadcast(intent);
	}

	protected void sendUpdateAddr(boolean locateState) {
		Intent intent = new Intent("UPDATE_ADDR_1");
		intent.putExtra("LOCATE_STATE_1", locateState);
		mAppContext.sendBroadcast(intent);
	}

	public interface MyLocateListener {
		/**
		 * @param currentLocation
		 * 当前位置信息
		 */
		public void onGetLocation(Location currentLocation);

		/**
		 * @param currentAddress
		 * 当前经纬度对应的地址
		 */
		public void onGetAddress(String currentAddress);

		/**
		 * @param currentLocation
		 * 当前位置信息
		 * @param currentAddress
		 * 当前位置信息对应的地址
		 */
		public void onLocateFail(Location currentLocation,
				String currentAddress);
	}

	public interface MyLocateListenerBase {
		public void onGetLocationBase(BDLocation currentLocation);

		public void onGetAddressBase(String currentAddress);

		public void onLocateFailBase(Location currentLocation,
				String currentAddress);
	}

	void timeWhenStartLocate() {
		isLocateSuc = false;
		// Each start queues another runnable, and none is removed; each one checks the flag when
		// its own 10 s are up.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isLocateSuc) {
					sendUpdateLocation(false);
					sendUpdateAddr(false);
					if (listener != null) {
						String address = getSavedAddress();
						Location location = getSavedLocation();
						listener.onLocateFail(location, address);
					}
					if (listenerBase != null && isServiceListener) {
						String address = getSavedAddress();
						Location location = getSavedLocation();
						listenerBase.onLocateFailBase(location, address);
					}
					// Only MODE_ONCE_STOP stops on timeout.
					if (mode == MODE_ONCE_STOP) {
						stop();
					}
				}
			}
		}, TIME_OUT);
	}

	/**
	 * Leaves isLocateSuc and the subclass lat/lng untouched.
	 */
	void clearData() {
		currentAddress = null;
		currentLocation = null;
		currentTLocation = null;
		mCityStr = null;
		mDistrictStr = null;
		mStreetStr = null;
		mProvinceStr = null;
		mStreetNumberStr = null;
	}

	/**
	 * if 5 min from last,return saved data
	 * 
	 * @return
	 */
	boolean returnSavedData() {
		long lastTime = sp.getLong("main_map_last_time", 0);
		// Within 300000 ms, that is 5 minutes: a save made 4 minutes ago returns true. A missing
		// timestamp defaults to 0, so it gives false.
		if (System.currentTimeMillis() - lastTime < 1000 * 60 * 5) {
			sendUpdateLocation(true);
			sendUpdateAddr(true);
			currentLocation = getSavedLocation();
			currentAddress = "";
			isLocateSuc = true;
			return true;
		} else {
			return false;
		}
	}
}
