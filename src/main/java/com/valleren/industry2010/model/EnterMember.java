package com.valleren.industry2010.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 企业会员(地图上的企业)
 */
public class EnterMember implements Serializable {
	private static final long serialVersionUID = 1L;

	private long userMemberID;
	private String name;
	private String address;
	private String tel;
	// 百度坐标(bd09ll)
	private double lati;
	private double longi;

	public EnterMember(JSONObject obj) {
		userMemberID = obj.optLong("userMemberID");
		name = obj.optString("name");
		address = obj.optString("address");
		tel = obj.optString("tel");
		lati = obj.optDouble("lati");
		longi = obj.optDouble("longi");
	}

	public long getUserMemberID() {
		return userMemberID;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public double getLati() {
		return lati;
	}

	public double getLongi() {
		return longi;
	}
}
