// Stand-in for the Baidu location SDK: one fix, made by LocationClient from Android's last known
// location and, when asked for, the Geocoder's address of it.
package com.baidu.location;

import android.location.Address;

public class BDLocation {

	public static final int TypeNone = 0;
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeNone;
	// A failed fix keeps Double.MIN_VALUE, the SDK's "no position" value.
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	float radius;
	float speed;
	String addrStr;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;

	/**
	 * Package-private here, so only classes in com.baidu.location can make one. The SDK's
	 * constructor is public.
	 */
	BDLocation() {
	}

	void setAddress(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			addrStr = address.getAddressLine(0);
		}
		province = address.getAdminArea();
		city = address.getLocality();
		district = address.getSubLocality();
		street = address.getThoroughfare();
		streetNumber = address.getSubThoroughfare();
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getSpeed() {
		return speed;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
