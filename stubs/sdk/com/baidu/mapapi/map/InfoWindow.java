// Stand-in for the Baidu map SDK: a popup shown at a point of the map, with its click listener.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor mView;
	private final LatLng mPosition;
	private final int mYOffset;
	private final OnInfoWindowClickListener mListener;

	public InfoWindow(BitmapDescriptor view, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mYOffset = yOffset;
		mListener = listener;
	}

	// For tests: the view shown, and the user's tap on it.
	public View getView() {
		return mView.mView;
	}

	public void performClick() {
		if (mListener != null) {
			mListener.onInfoWindowClick();
		}
	}
}
