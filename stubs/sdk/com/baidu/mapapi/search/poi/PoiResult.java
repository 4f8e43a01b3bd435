// Stand-in for the Baidu search SDK: the places found by PoiSearch. The stand-in never finds a
// keyword ambiguous, so it suggests no cities.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> mPois;

	PoiResult(ERRORNO error, List<PoiInfo> pois) {
		super(error);
		mPois = pois;
	}

	public List<PoiInfo> getAllPoi() {
		return mPois;
	}

	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}
}
