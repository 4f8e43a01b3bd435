// Stand-in for the Baidu search SDK: the result of a driving route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> mLines = new ArrayList<DrivingRouteLine>();

	// A null line means no route was found.
	DrivingRouteResult(DrivingRouteLine line) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<DrivingRouteLine> getRouteLines() {
		return mLines;
	}
}
