/*
 * Holds a praise count and a string of names; getPraiseAccountAtIdStr returns the names without
 * using its context.
 */
package com.valleren.lx.model;

import android.content.Context;

/**
 * 一条内容的赞:人数和赞过的人的名字
 */
public class Praise {

	private int count;
	private String accountNames = "";

	public int getCount() {
		return count;
	}

	public CharSequence getPraiseAccountAtIdStr(Context context) {
		return accountNames;
	}
}
