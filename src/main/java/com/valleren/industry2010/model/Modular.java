package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 底部导航的模块
 */
public class Modular implements Serializable {
	private static final long serialVersionUID = 1L;

	private String modularName;
	private int type;
	private long showType;

	public Modular(JSONObject json) {
		modularName = json.optString("modularName");
		type = json.optInt("type");
		showType = json.optLong("showType");
	}

	public String getModularName() {
		return modularName;
	}

	public int getType() {
		return type;
	}

	public long getShowType() {
		return showType;
	}
}
