// Stand-in for the Baidu map SDK's overlay helpers: a marker for each place of a PoiResult. A
// click on one calls onPoiClick with the place's index in the result.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager {

	private PoiResult mPoiResult;
	// The place index of each marker, in the order they were added.
	private final List<Integer> mIndexes = new ArrayList<Integer>();

	public PoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(PoiResult poiResult) {
		mPoiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return mPoiResult;
	}

	@Override
	List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		mIndexes.clear();
		if (mPoiResult == null || mPoiResult.getAllPoi() == null) {
			return options;
		}
		List<PoiInfo> pois = mPoiResult.getAllPoi();
		for (int i = 0; i < pois.size(); i++) {
			if (pois.get(i).location != null) {
				options.add(new MarkerOptions().position(pois.get(i).location));
				mIndexes.add(i);
			}
		}
		return options;
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int i = mOverlayList.indexOf(marker);
		if (i < 0) {
			return false;
		}
		return onPoiClick(mIndexes.get(i));
	}
}
