/*
 * A serializable region whose code and name are fixed at construction, plus a children string that
 * can be filled in later.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;

/**
 * 地区:编码、名称和已取得的下级地区(json)
 */
public class CityClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	/**
	 * Null until setChildren is called.
	 */
	private String children;

	public CityClass(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}
}
