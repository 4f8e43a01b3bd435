package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 地区
 */
public class ZoneInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String zoneCode;
	private String zoneName;
	private String fullZoneName;

	public ZoneInfo() {
	}

	public ZoneInfo(JSONObject json) {
		zoneCode = json.optString("zoneCode");
		zoneName = json.optString("zoneName");
		fullZoneName = json.optString("fullZoneName");
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getFullZoneName() {
		return fullZoneName;
	}

	public void setFullZoneName(String fullZoneName) {
		this.fullZoneName = fullZoneName;
	}
}
