// Stand-in for the Baidu map SDK: an icon for the map. Nothing is drawn; it keeps only the view
// it was made from, if any.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	final View mView;

	BitmapDescriptor(View view) {
		mView = view;
	}
}
