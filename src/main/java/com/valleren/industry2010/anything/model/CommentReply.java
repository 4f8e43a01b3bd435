/*
 * Builds a reply from JSON, reading only "content"; a missing key gives an empty string.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评论的回复
 */
public class CommentReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	public CommentReply(JSONObject jsonObject) {
		content = jsonObject.optString("content");
	}
}
