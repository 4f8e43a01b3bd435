package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文章; 图片和广告图的相对路径补全为服务器地址(没有时为"http://shop.example/null")
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private long memberID;
	private String title;
	private String contentStr;
	private String author;
	private long createTime;
	private String imgPath;
	private String adPath;
	private String adLink;
	private String adName;
	private int searchType;
	private String originURL;

	public Article(JSONObject json) {
		id = json.optLong("id");
		memberID = json.optLong("memberID");
		title = json.optString("title");
		contentStr = json.optString("content");
		author = json.optString("author");
		createTime = json.optLong("createTime");
		imgPath = serverPath(json, "imgPath");
		adPath = serverPath(json, "adPath");
		adLink = json.optString("adLink");
		adName = json.optString("adName");
		searchType = json.optInt("searchType");
		originURL = json.optString("originURL");
	}

	private static String serverPath(JSONObject json, String key) {
		String path = json.isNull(key) ? null : json.optString(key);
		return path != null && path.startsWith("http") ? path : "http://shop.example/" + path;
	}

	public long getId() {
		return id;
	}

	public long getMemberID() {
		return memberID;
	}

	public String getTitle() {
		return title;
	}

	public String getContentStr() {
		return contentStr;
	}

	public String getAuthor() {
		return author;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getAdPath() {
		return adPath;
	}

	public String getAdLink() {
		return adLink;
	}

	public String getAdName() {
		return adName;
	}

	public int getSearchType() {
		return searchType;
	}

	public String getOriginURL() {
		return originURL;
	}
}
