// Stand-in for the Baidu search SDK: a transit route, one step from the start to the end point.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.Collections;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	public static class TransitStep extends RouteStep {

		TransitStep(RouteNode entrace, RouteNode exit) {
			super(entrace, exit);
		}
	}

	TransitRouteLine(LatLng from, LatLng to) {
		super(Collections.singletonList(new TransitStep(new RouteNode(from), new RouteNode(to))));
	}
}
