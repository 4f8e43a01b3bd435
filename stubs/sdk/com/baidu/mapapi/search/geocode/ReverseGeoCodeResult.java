// Stand-in for the Baidu search SDK: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private final String mAddress;

	ReverseGeoCodeResult(ERRORNO error, String address) {
		super(error);
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
