// Stand-in for the Baidu map SDK: the box around some points.
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {

		private double mNorth = -Double.MAX_VALUE;
		private double mEast = -Double.MAX_VALUE;
		private double mSouth = Double.MAX_VALUE;
		private double mWest = Double.MAX_VALUE;
		private boolean mEmpty = true;

		public Builder include(LatLng point) {
			mNorth = Math.max(mNorth, point.latitude);
			mSouth = Math.min(mSouth, point.latitude);
			mEast = Math.max(mEast, point.longitude);
			mWest = Math.min(mWest, point.longitude);
			mEmpty = false;
			return this;
		}

		// With no point included, both corners are null.
		public LatLngBounds build() {
			if (mEmpty) {
				return new LatLngBounds(null, null);
			}
			return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
		}
	}
}
