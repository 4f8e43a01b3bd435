/*
 * Supplies the validity-period choices for a dialog, pairing day counts with display labels held
 * in two parallel arrays.
 */
package com.valleren.industry2010.util;

import android.util.SparseArray;

/**
 * 对话框的选项数据
 */
public class DialogDataUtil {
	// 有效期:天数 -> 显示文字
	private static final int[] DAYS = { 7, 15, 30, 90, 180, 365 };
	/**
	 * Must keep the same length and order as DAYS, because getAvailableData reads both arrays with
	 * the same index.
	 */
	private static final String[] LABELS = { "一周", "半个月", "一个月", "三个月", "半年", "一年" };

	/**
	 * 有效期,key为天数,按天数从小到大
	 */
	public static SparseArray<String> getAvailableData() {
		SparseArray<String> data = new SparseArray<String>();
		for (int i = 0; i < DAYS.length; i++) {
			data.put(DAYS[i], LABELS[i]);
		}
		return data;
	}

	/**
	 * 有效期的显示文字,顺序与getAvailableData的key相同
	 */
	public static String[] getAvailableValues() {
		// Returns a copy, so a caller writing into the result leaves LABELS unchanged.
		return LABELS.clone();
	}
}
