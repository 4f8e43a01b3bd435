package com.valleren.industry2010.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据
 */
public class IndexData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String apkUrl;
	private ArrayList<Modular> navList = new ArrayList<Modular>();

	public IndexData(JSONObject json) {
		apkUrl = json.optString("apkUrl");
		JSONArray array = json.optJSONArray("navList");
		for (int i = 0; array != null && i < array.length(); i++) {
			navList.add(new Modular(array.optJSONObject(i)));
		}
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public ArrayList<Modular> getNavList() {
		return navList;
	}
}
