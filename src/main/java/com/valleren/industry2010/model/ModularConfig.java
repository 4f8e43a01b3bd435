package com.valleren.industry2010.model;

import org.json.JSONObject;

/**
 * 模块类型的配置:界面类名和是否需要登录
 */
public class ModularConfig {
	private int type;
	private String className;
	private int login;

	public ModularConfig(JSONObject json) {
		type = json.optInt("type");
		className = json.optString("className");
		login = json.optInt("login");
	}

	public int getType() {
		return type;
	}

	public String getClassName() {
		return className;
	}

	public int getLogin() {
		return login;
	}
}
