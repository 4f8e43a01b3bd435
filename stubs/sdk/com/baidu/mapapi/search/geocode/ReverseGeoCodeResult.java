// Stand-in for the Baidu search SDK: the address found for a point, and its city.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private final String mAddress;
	private final AddressComponent mAddressDetail = new AddressComponent();

	ReverseGeoCodeResult(ERRORNO error, String address, String city) {
		super(error);
		mAddress = address;
		mAddressDetail.city = city;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}

	public String getAddress() {
		return mAddress;
	}
}
