// Stand-in for the Baidu map SDK: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

	// The map it is on, or null once removed.
	BaiduMap mMap;

	Overlay() {
	}

	public void remove() {
		if (mMap != null) {
			mMap.removeOverlay(this);
			mMap = null;
		}
	}
}
