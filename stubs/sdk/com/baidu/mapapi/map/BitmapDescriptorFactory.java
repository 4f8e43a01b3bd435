// Stand-in for the Baidu map SDK: makes map icons; nothing is drawn, so only a view source is kept.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}

	/**
	 * Loads no image, unlike the SDK.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null);
	}
}
