// Stand-in for the Baidu search SDK: keyword suggestions. Nothing requests suggestions, so the
// stand-in never makes one.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	SuggestionResult(ERRORNO error) {
		super(error);
	}
}
