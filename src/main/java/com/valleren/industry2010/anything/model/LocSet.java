/*
 * One saved address with coordinates, read from JSON or filled in through setters, plus a
 * selection flag for lists.
 */
package com.valleren.industry2010.anything.model;

import org.json.JSONObject;

/**
 * 自定义的锁定地址(本地缓存 {"list":[{address,lat,lng}]} 的一项)
 */
public class LocSet {
	private String address;
	private double lat;
	private double lng;
	private boolean change; // 列表中被选中

	public LocSet() {
	}

	public LocSet(JSONObject json) {
		// optString gives an empty string when address is absent.
		address = json.optString("address");
		// A missing or non-numeric lat or lng falls back to 0, so a bad entry lands at 0,0 rather
		// than failing.
		lat = json.optDouble("lat", 0);
		lng = json.optDouble("lng", 0);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public boolean isChange() {
		return change;
	}

	public void setChange(boolean change) {
		this.change = change;
	}
}
