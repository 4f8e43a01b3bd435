// Stand-in for the Baidu search SDK: place search hands on to Android's Geocoder (by name). A
// city search puts the city before the keyword; a nearby search keeps the places within the
// radius. Results reach the listener on the main thread; nothing found gives RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final int MAX_RESULTS = 10;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		String name = TextUtils.isEmpty(option.mCity) ? option.mKeyword
				: option.mCity + " " + option.mKeyword;
		search(name, null, 0);
	}

	public void searchNearby(PoiNearbySearchOption option) {
		search(option.mKeyword, option.mLocation, option.mRadius);
	}

	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	// With a centre, only places within radius metres of it count.
	private void search(String name, final LatLng centre, final int radius) {
		Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				List<PoiInfo> pois = new ArrayList<PoiInfo>();
				for (Address address : addresses) {
					if (!address.hasLatitude() || !address.hasLongitude()) {
						continue;
					}
					if (centre != null && !(distance(centre, address) <= radius)) {
						continue;
					}
					// Only name, address and location are filled in here, while the Baidu SDK's
					// PoiInfo also carries a uid, city and phone number for each place.
					PoiInfo poi = new PoiInfo();
					if (address.getMaxAddressLineIndex() >= 0) {
						poi.address = address.getAddressLine(0);
					}
					poi.name = address.getFeatureName() != null ? address.getFeatureName()
							: poi.address;
					poi.location = new LatLng(address.getLatitude(), address.getLongitude());
					pois.add(poi);
				}
				post(new PoiResult(pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR,
						pois));
			}

			@Override
			public void onError(String errorMessage) {
				post(new PoiResult(ERRORNO.RESULT_NOT_FOUND, new ArrayList<PoiInfo>()));
			}
		};
		try {
			// Results depend on the device's geocoding service, which Geocoder.isPresent() reports
			// as absent on some devices, whereas the Baidu SDK searches Baidu's own place data.
			new Geocoder(ActivityThread.currentApplication()).getFromLocationName(name,
					MAX_RESULTS, answer);
		} catch (IllegalArgumentException e) {
			// no name given
			answer.onError(null);
		}
	}

	private static float distance(LatLng centre, Address address) {
		float[] results = new float[1];
		Location.distanceBetween(centre.latitude, centre.longitude, address.getLatitude(),
				address.getLongitude(), results);
		return results[0];
	}

	private void post(final PoiResult result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetPoiResult(result);
				}
			}
		});
	}
}
