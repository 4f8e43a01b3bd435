// Stand-in for the Baidu map SDK: a point of interest of the base map; the stand-in has none.
package com.baidu.mapapi.map;

public class MapPoi {

	MapPoi() {
	}
}
