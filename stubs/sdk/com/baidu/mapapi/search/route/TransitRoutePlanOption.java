// Stand-in for the Baidu search SDK: a transit route search from one node to another in a city
// (the city is kept; the stand-in's route does not need it).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	PlanNode mFrom;
	PlanNode mTo;
	String mCity;

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		mCity = city;
		return this;
	}
}
