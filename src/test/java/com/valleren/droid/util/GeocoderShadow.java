package com.valleren.droid.util;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The platform's geocoder for tests: the places a test puts here, for every Geocoder instance. */
@Implements(Geocoder.class)
public class GeocoderShadow {

	/**
	 * Static and shared by every Geocoder and every test; tests clear it in setUp.
	 */
	public static final List<Address> places = new ArrayList<Address>();

	/** A place with its name, address line, province, city and point. */
	public static Address place(String name, String line, String province, String city, double lat, double lng) {
		Address address = new Address(Locale.CHINA);
		address.setFeatureName(name);
		address.setAddressLine(0, line);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setLatitude(lat);
		address.setLongitude(lng);
		return address;
	}

	/** Every place, as the address of any point. */
	@Implementation
	protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
			throw new IllegalArgumentException("not a point on earth"); // as the platform does
		}
		// A copy, so a listener cannot change places; max is ignored and every place is returned.
		listener.onGeocode(new ArrayList<Address>(places));
	}

	/** The places whose name is in the query. */
	@Implementation
	protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
		List<Address> found = new ArrayList<Address>();
		for (Address address : places) {
			// Matches when the query contains the feature name, e.g. 苏州市人民路1号 finds 人民路1号.
			if (name.contains(address.getFeatureName())) {
				found.add(address);
			}
		}
		listener.onGeocode(found);
	}
}
