// Stand-in for the Baidu search SDK: a walking route, one step from the start to the end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	public static class WalkingStep extends RouteStep {

		WalkingStep(RouteNode entrace, RouteNode exit) {
			super(entrace, exit);
		}
	}

	WalkingRouteLine(LatLng from, LatLng to) {
		super(Collections.singletonList(new WalkingStep(new RouteNode(from), new RouteNode(to))));
	}
}
