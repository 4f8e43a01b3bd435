/*
 * Pairs a drawable resource ID, looked up by name, with its text.
 */
package com.valleren.industry2010.anything.model;

import android.content.Context;

/**
 * 一个表情:图片资源id和对应的文字,如 [微笑]
 */
public class FaceObject {

	private int id;
	private String text;

	/**
	 * The empty constructor leaves id at 0 and text null.
	 */
	public FaceObject() {
	}

	/** 按名字找drawable,找不到时id为0 */
	public FaceObject(Context ctx, String drawableName, String text) {
		this.id = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
