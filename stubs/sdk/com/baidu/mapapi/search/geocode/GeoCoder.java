// Stand-in for the Baidu search SDK: geocoding and reverse geocoding hand on to Android's
// Geocoder. Results reach the listener on the main thread; nothing found gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.List;

/**
 * Each lookup makes a new Geocoder on the current application, and an IllegalArgumentException
 * becomes RESULT_NOT_FOUND just as an empty answer does. After destroy, any result still pending
 * or arriving later is dropped.
 */
public class GeoCoder {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public void geocode(GeoCodeOption option) {
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				for (Address address : addresses) {
					if (address.hasLatitude() && address.hasLongitude()) {
						post(new GeoCodeResult(ERRORNO.NO_ERROR,
								new LatLng(address.getLatitude(), address.getLongitude())));
						return;
					}
				}
				onError(null);
			}

			@Override
			public void onError(String errorMessage) {
				post(new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null));
			}
		};
		try {
			geocoder().getFromLocationName(option.mAddress, 1, answer);
		} catch (IllegalArgumentException e) {
			// no address given
			answer.onError(null);
		}
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				if (!addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
					post(new ReverseGeoCodeResult(ERRORNO.NO_ERROR,
							addresses.get(0).getAddressLine(0), addresses.get(0).getLocality()));
				} else {
					onError(null);
				}
			}

			@Override
			public void onError(String errorMessage) {
				post(new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null, null));
			}
		};
		LatLng point = option.mLocation;
		if (point == null) {
			answer.onError(null);
			return;
		}
		try {
			geocoder().getFromLocation(point.latitude, point.longitude, 1, answer);
		} catch (IllegalArgumentException e) {
			// not a point on earth
			answer.onError(null);
		}
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	private static Geocoder geocoder() {
		return new Geocoder(ActivityThread.currentApplication());
	}

	private void post(final GeoCodeResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	private void post(final ReverseGeoCodeResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}
}
