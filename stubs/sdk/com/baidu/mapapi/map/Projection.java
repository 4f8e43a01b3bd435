// Stand-in for the Baidu map SDK: turns a point of the map view into coordinates. The view's centre
// is the map status target; one pixel spans 360 / (256 * 2^zoom) degrees both ways.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = mMap.getMapStatus();
		// Linear degrees, unlike the SDK's Mercator map.
		double degrees = 360 / (256 * Math.pow(2, status.zoom));
		return new LatLng(status.target.latitude - (point.y - mMap.mView.getHeight() / 2) * degrees,
				status.target.longitude + (point.x - mMap.mView.getWidth() / 2) * degrees);
	}
}
