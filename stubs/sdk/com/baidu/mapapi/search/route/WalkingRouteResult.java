// Stand-in for the Baidu search SDK: the result of a walking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

	private final List<WalkingRouteLine> mLines = new ArrayList<WalkingRouteLine>();

	// A null line means no route was found.
	WalkingRouteResult(WalkingRouteLine line) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<WalkingRouteLine> getRouteLines() {
		return mLines;
	}
}
