// Stand-in for the Baidu search SDK: the result of a transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteResult extends SearchResult {

	private final List<TransitRouteLine> mLines = new ArrayList<TransitRouteLine>();

	// A null line means no route was found.
	TransitRouteResult(TransitRouteLine line) {
		super(line != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
		if (line != null) {
			mLines.add(line);
		}
	}

	public List<TransitRouteLine> getRouteLines() {
		return mLines;
	}
}
