// Stand-in for the Baidu search SDK: the details of one place. Nothing asks for details, so the
// stand-in never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	private final String mAddress;

	PoiDetailResult(ERRORNO error, String address) {
		super(error);
		mAddress = address;
	}

	public String getAddress() {
		return mAddress;
	}
}
