package com.valleren.framework.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数,按添加顺序保存,同名参数可重复
 */
public class TixaParameters {
	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void add(String key, Object value) {
		keys.add(key);
		values.add(value == null ? "" : String.valueOf(value));
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int location) {
		return keys.get(location);
	}

	public String getValue(int location) {
		return values.get(location);
	}
}
