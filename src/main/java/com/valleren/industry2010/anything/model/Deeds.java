/*
 * Holds one post parsed from server JSON: the sender profile from "sProfileSimple", the post's own
 * fields, and display flags and area data from "extJson". The two nested objects are read in
 * separate try blocks, so losing either one leaves only its fields at defaults. anythingStatus,
 * anything_Aid, comment and score are never read from JSON and change only through their setters.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Deeds implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Values for anythingStatus. The constructor never reads a status from JSON, so only
	 * setAnythingStatus moves it off LF_STATUS_NO_USE.
	 */
	public static final int LF_STATUS_NO_USE = 0, LF_STATUS_HELP_OVER = 1,
			LF_STATUS_AGREE = 2, LF_STATUS_REJECED = 3, LF_STATUS_CANCLE = -1;
	private String anythingLogo;
	private String anythingName;
	private int gender;
	private int age;
	private String deedsContent;
	private long crtTime;
	private long senderUid;
	/**
	 * Stored as a long: optLong drops the fraction of a fractional JSON distance, so 12.9 becomes
	 * 12.
	 */
	private long distance;
	private String anything_photoes;
	private int praisCount;
	private int commentCount;
	private long anything_Aid;
	private double anythinglat;
	private double anythinglng;
	private long date;
	private int collectFlag;
	private long collectTime;
	
	private String address;
	private long mshoutId; //mshout.id
	private String comment;
	private String address_c;
	private int cc;
	private int score;
	private int disFlag;
	private int addressFlag;
	private long areaCode;
	private int anythingReplyCount;
	
	private int anythingStatus = LF_STATUS_NO_USE;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Deeds() {
		super();
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}	
	
	/**
	 * Field names differ from their keys: mshoutId reads "id", anything_photoes reads "filePath",
	 * praisCount reads "praiseCount" and anythingReplyCount reads "replay".
	 */
	public Deeds(JSONObject object) {
		
		try {
			// getJSONObject throws when "sProfileSimple" is absent or not an object. The catch
			// lets the post fields below still be parsed.
			JSONObject senderObject = object.getJSONObject("sProfileSimple");
			senderUid = senderObject.optLong("aid");
			anythingName = senderObject.optString("name");
			anythingLogo= senderObject.optString("logo");
			age = senderObject.optInt("age");
			gender = senderObject.optInt("gender");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mshoutId = object.optLong("id");
		deedsContent = object.optString("content");
		// Kept as the raw string; nothing here splits it into separate paths.
		anything_photoes = object.optString("filePath");
		crtTime = object.optLong("createTime");
		distance = object.optLong("distance");
		praisCount = object.optInt("praiseCount");
		commentCount = object.optInt("commentCount");
		address = object.optString("address");
		anythinglng = object.optDouble("lng");
		anythinglat = object.optDouble("lat");
		cc = object.optInt("cc");
		date = object.optLong("date");
		collectFlag = object.optInt("collectFlag");
		collectTime = object.optLong("collectTime");
		try {
			// optJSONObject returns null for a missing "extJson", and the call on null is caught
			// below. In that case disFlag, addressFlag, address_c, areaCode and anythingReplyCount
			// keep their defaults.
			JSONObject object2 = object.optJSONObject("extJson");
			disFlag = object2.optInt("showDistanceFlag");
			addressFlag = object2.optInt("showAddressFlag");
			address_c = object2.optString("areaName_c");
			areaCode = object2.optLong("areaCode");
			anythingReplyCount = object2.optInt("replay");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long getCrtTime() {
		return crtTime;
	}

	public void setCrtTime(long crtTime) {
		this.crtTime = crtTime;
	}

	public int getPraisCount() {
		return praisCount;
	}

	public void setPraisCount(int praisCount) {
		this.praisCount = praisCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getAnythinglng() {
		return anythinglng;
	}

	public void setAnythinglng(double anythinglng) {
		this.anythinglng = anythinglng;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public int getCollectFlag() {
		return collectFlag;
	}

	public void setCollectFlag(int collectFlag) {
		this.collectFlag = collectFlag;
	}

	public String getAnything_photoes() {
		return anything_photoes;
	}

	public void setAnything_photoes(String anything_photoes) {
		this.anything_photoes = anything_photoes;
	}


	public int getCc() {
		return cc;
	}

	public void setCc(int cc) {
		this.cc = cc;
	}
	
	public long getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(long senderUid) {
		this.senderUid = senderUid;
	}

	/**
	 * Like score, set only through its setter and null after JSON parsing.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public long getMshoutId() {
		return mshoutId;
	}

	public void setMshoutId(long mshoutId) {
		this.mshoutId = mshoutId;
	}

	/**
	 * Zero after JSON parsing; only setAnything_Aid sets it.
	 */
	public long getAnything_Aid() {
		return anything_Aid;
	}

	public void setAnything_Aid(long anything_Aid) {
		this.anything_Aid = anything_Aid;
	}
	
	public double getAnythinglat() {
		return anythinglat;
	}
	
	public void setAnythinglat(double anythinglat) {
		this.anythinglat = anythinglat;
	}
	
	/**
	 * Returns the same field as getAnythinglng.
	 */
	public double getanythinglng() {
		return anythinglng;
	}
	
	public int getDisFlag() {
		return disFlag;
	}

	public void setDisFlag(int disFlag) {
		this.disFlag = disFlag;
	}

	public int getAddressFlag() {
		return addressFlag;
	}

	public void setAddressFlag(int addressFlag) {
		this.addressFlag = addressFlag;
	}

	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAddress_c() {
		return address_c;
	}
	
	public void setAddress_c(String address_c) {
		this.address_c = address_c;
	}
	
	public long getAreaCode() {
		return areaCode;
	}
	
	public void setAreaCode(long areaCode) {
		this.areaCode = areaCode;
	}
	
	/**
	 * Returns LF_STATUS_NO_USE unless setAnythingStatus changed it, since the constructor does not
	 * read a status.
	 */
	public int getAnythingStatus() {
		return anythingStatus;
	}
	
	public void setAnythingStatus(int anythingStatus) {
		this.anythingStatus = anythingStatus;
	}
	
	public String getAnythingName() {
		return anythingName;
	}
	
	public void setAnythingName(String anythingName) {
		this.anythingName = anythingName;
	}
	
	public String getAnythingLogo() {
		return anythingLogo;
	}
	
	public void setAnythingLogo(String anythingLogo) {
		this.anythingLogo = anythingLogo;
	}
	
	public String getDeedsContent() {
		return deedsContent;
	}
	
	public void setDeedsContent(String deedsContent) {
		this.deedsContent = deedsContent;
	}
	
	public int getAnythingReplyCount() {
		return anythingReplyCount;
	}
	
	public void setAnythingReplyCount(int anythingReplyCount) {
		this.anythingReplyCount = anythingReplyCount;
	}

}
