// Stand-in for the Baidu search SDK: a driving route, one step from the start to the end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {

		DrivingStep(RouteNode entrace, RouteNode exit) {
			super(entrace, exit);
		}
	}

	DrivingRouteLine(LatLng from, LatLng to) {
		super(Collections.singletonList(new DrivingStep(new RouteNode(from), new RouteNode(to))));
	}
}
