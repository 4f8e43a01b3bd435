package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 求购信息
 */
public class BuyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String memberID;
	private String cataCode;
	private String zoneCode;
	private String subject;
	private String goodsPrice;
	private int goodsNumber;
	private String goodsStandard;
	private String packList;
	private String tel;
	private String mobile;
	private String contact;
	private String email;
	private String address;
	private String endTime;
	private String goodsDescStr;
	private String appID;
	private String imagePath;

	public BuyInfo() {
	}

	public BuyInfo(JSONObject json) {
		id = json.optLong("id");
		appID = json.optString("appID");
		memberID = json.optString("memberID");
		cataCode = json.optString("cataCode");
		zoneCode = json.optString("zoneCode");
		subject = json.optString("subject");
		goodsPrice = json.optString("goodsPrice");
		goodsNumber = json.optInt("goodsNumber");
		goodsStandard = json.optString("goodsStandard");
		packList = json.optString("packList");
		tel = json.optString("tel");
		mobile = json.optString("mobile");
		contact = json.optString("contact");
		email = json.optString("email");
		address = json.optString("address");
		endTime = json.optString("endTime");
		goodsDescStr = json.optString("goodsDescStr");
		imagePath = json.optString("imagePath");
	}

	public long getId() {
		return id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getCataCode() {
		return cataCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getSubject() {
		return subject;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public int getGoodsNumber() {
		return goodsNumber;
	}

	public String getGoodsStandard() {
		return goodsStandard;
	}

	public String getPackList() {
		return packList;
	}

	public String getTel() {
		return tel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContact() {
		return contact;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getGoodsDescStr() {
		return goodsDescStr;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public void setCataCode(String cataCode) {
		this.cataCode = cataCode;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsNumber(int goodsNumber) {
		this.goodsNumber = goodsNumber;
	}

	public void setGoodsStandard(String goodsStandard) {
		this.goodsStandard = goodsStandard;
	}

	public void setPackList(String packList) {
		this.packList = packList;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
