// Stand-in for the Baidu search SDK: a city suggested for an ambiguous keyword (the stand-in
// never suggests one).
package com.baidu.mapapi.search.core;

public class CityInfo {

	public String city;
}
