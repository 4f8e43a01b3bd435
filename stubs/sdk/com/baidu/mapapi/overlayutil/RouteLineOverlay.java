// Stand-in for the Baidu map SDK's overlay helpers: what the route overlays share. A route is
// drawn as a start marker, a line through its steps and an end marker.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

abstract class RouteLineOverlay extends OverlayManager {

	RouteLine<? extends RouteStep> mRouteLine;

	RouteLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null || mRouteLine.getAllStep().isEmpty()) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : mRouteLine.getAllStep()) {
			if (points.isEmpty()) {
				points.add(step.getEntrace().getLocation());
			}
			points.add(step.getExit().getLocation());
		}
		options.add(new MarkerOptions().position(points.get(0)));
		options.add(new PolylineOptions().points(points));
		options.add(new MarkerOptions().position(points.get(points.size() - 1)));
		return options;
	}

	// The route's markers have nothing to show.
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
