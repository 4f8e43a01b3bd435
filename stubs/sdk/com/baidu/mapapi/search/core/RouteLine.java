// Stand-in for the Baidu search SDK: a route found by RoutePlanSearch, as its steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {

	private final List<T> mSteps;

	protected RouteLine(List<T> steps) {
		mSteps = steps;
	}

	public List<T> getAllStep() {
		return mSteps;
	}
}
