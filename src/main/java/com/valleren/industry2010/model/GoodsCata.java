package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 商品分类
 */
public class GoodsCata implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long appID;
	private String cataCode;
	private String cataName;

	public GoodsCata(JSONObject json) {
		id = json.optLong("ID");
		appID = json.optLong("appID");
		cataCode = json.optString("cataCode");
		cataName = json.optString("cataName");
	}

	public long getId() {
		return id;
	}

	public long getAppID() {
		return appID;
	}

	public String getCataCode() {
		return cataCode;
	}

	public String getCataName() {
		return cataName;
	}
}
