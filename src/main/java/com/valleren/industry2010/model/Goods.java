package com.valleren.industry2010.model;

import java.io.Serializable;

/**
 * 供应信息
 */
public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String memberID;
	private String excataCode;
	private String goodsName;
	private String zoneCode;
	private String goodsPrice;
	private String goodsDescStr;
	private String tel;
	private String mobile;
	private String linkMan;
	private String email;
	private String goodsImg;
	private String addressDetail;
	private long appID;

	public long getId() {
		return id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getExcataCode() {
		return excataCode;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public String getGoodsDescStr() {
		return goodsDescStr;
	}

	public String getTel() {
		return tel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getEmail() {
		return email;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAppID(long appID) {
		this.appID = appID;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public void setExcataCode(String excataCode) {
		this.excataCode = excataCode;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setZoneCode(String zoneCode) {
		this.zoneCode = zoneCode;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setGoodsDescStr(String goodsDescStr) {
		this.goodsDescStr = goodsDescStr;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setLinkMan(String linkMan) {
		this.linkMan = linkMan;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
}
