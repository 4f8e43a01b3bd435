// Stand-in for the Baidu map SDK: builds map status changes. A box centres the map on its middle
// and keeps the zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}

	public static MapStatusUpdate newLatLng(LatLng point) {
		return new MapStatusUpdate(point, Float.NaN);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	/**
	 * Keeps the zoom, unlike the SDK, which zooms to fit.
	 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		LatLng centre = null;
		if (bounds.northeast != null) {
			centre = new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
					(bounds.northeast.longitude + bounds.southwest.longitude) / 2);
		}
		return new MapStatusUpdate(centre, Float.NaN);
	}
}
