// Stand-in for the Baidu search SDK: route search gives the one-step line from the start to the
// end point given, on the main thread. A node without a point, or a start on the end point, gives
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Unlike the Baidu SDK's RoutePlanSearch, this stub has no destroy(), so a listener stays
	 * until it is replaced and results already posted are not cancelled.
	 */
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	public void walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult(
				found(option.mFrom, option.mTo)
						? new WalkingRouteLine(option.mFrom.mLocation, option.mTo.mLocation)
						: null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(result);
				}
			}
		});
	}

	public void transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult(
				found(option.mFrom, option.mTo)
						? new TransitRouteLine(option.mFrom.mLocation, option.mTo.mLocation)
						: null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetTransitRouteResult(result);
				}
			}
		});
	}

	public void drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult(
				found(option.mFrom, option.mTo)
						? new DrivingRouteLine(option.mFrom.mLocation, option.mTo.mLocation)
						: null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	private static boolean found(PlanNode from, PlanNode to) {
		return from != null && to != null && from.mLocation != null && to.mLocation != null
				&& (from.mLocation.latitude != to.mLocation.latitude
				|| from.mLocation.longitude != to.mLocation.longitude);
	}
}
