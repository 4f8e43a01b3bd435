// Stand-in for the Baidu map SDK: describes a line; BaiduMap.addOverlay gives a Polyline for it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> mPoints = new ArrayList<LatLng>();

	public PolylineOptions points(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(mPoints);
	}
}
