// Stand-in for the Baidu search SDK: one step of a route, from its entrance to its exit.
package com.baidu.mapapi.search.core;

public class RouteStep {

	private final RouteNode mEntrace;
	private final RouteNode mExit;

	protected RouteStep(RouteNode entrace, RouteNode exit) {
		mEntrace = entrace;
		mExit = exit;
	}

	public RouteNode getEntrace() {
		return mEntrace;
	}

	public RouteNode getExit() {
		return mExit;
	}
}
