// Stand-in for the Baidu location SDK: hands on to Android's LocationManager (the last known GPS,
// then network fix) and Geocoder (the address of that fix). start() delivers one fix to the
// listeners on the main thread; no fix gives a failed BDLocation (TypeNone).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	// Counts starts and stops, so an answer of an earlier run is dropped.
	private int mRun;

	public LocationClient(Context context) {
		mContext = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/**
	 * One fix per start, whatever scanSpan is; the SDK repeats fixes at that span.
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		final int run = ++mRun;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				locate(run);
			}
		});
	}

	public void stop() {
		mStarted = false;
		mRun++;
		mHandler.removeCallbacksAndMessages(null);
	}

	private void locate(final int run) {
		final BDLocation location = new BDLocation();
		Location fix = null;
		if (mOption.openGps) {
			fix = lastKnown(LocationManager.GPS_PROVIDER);
		}
		if (fix != null) {
			location.locType = BDLocation.TypeGpsLocation;
		} else {
			fix = lastKnown(LocationManager.NETWORK_PROVIDER);
			if (fix != null) {
				location.locType = BDLocation.TypeNetWorkLocation;
			}
		}
		if (fix == null) {
			deliver(run, location);
			return;
		}
		// coorType is not applied here, unlike the SDK, which converts the coordinates.
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.radius = fix.getAccuracy();
		location.speed = fix.getSpeed();
		if (!mOption.isNeedAddress) {
			deliver(run, location);
			return;
		}
		new Geocoder(mContext).getFromLocation(location.latitude, location.longitude, 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						if (!addresses.isEmpty()) {
							location.setAddress(addresses.get(0));
						}
						post(run, location);
					}

					@Override
					public void onError(String errorMessage) {
						// The fix still counts, without an address.
						post(run, location);
					}
				});
	}

	private Location lastKnown(String provider) {
		LocationManager manager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			// no location permission
		} catch (IllegalArgumentException e) {
			// no such provider
		}
		return null;
	}

	private void post(final int run, final BDLocation location) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(run, location);
			}
		});
	}

	private void deliver(int run, BDLocation location) {
		if (!mStarted || run != mRun) {
			return;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
