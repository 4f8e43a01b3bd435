package com.valleren.industry2010.model;

import java.io.Serializable;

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
	private String goodsNumber;
	private String goodsStandard;
	private String packList;
	private String tel;
	private String mobile;
	private String contact;
	private String email;
	private String address;
	private String endTime;
	private String goodsDescStr;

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

	public String getGoodsNumber() {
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
}
