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
}
