package com.valleren.industry2010.model;

import java.io.Serializable;

/**
 * 企业会员
 */
public class EnterpriseUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String memberID;
	private String name;
	private String logo;
	private String cataCode;
	private String zoneCode;
	private String corporation;
	private String businessCode;
	private String runScope;
	private String address;
	private String tel;
	private String mobile;
	private String productAndService;
	private String masterName;
	private String email;
	private String microBlog;
	private String homePage;
	private String microMessage;
	private String goodsCataCode;

	public String getMemberID() {
		return memberID;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getCataCode() {
		return cataCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getCorporation() {
		return corporation;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public String getRunScope() {
		return runScope;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProductAndService() {
		return productAndService;
	}

	public String getMasterName() {
		return masterName;
	}

	public String getEmail() {
		return email;
	}

	public String getMicroBlog() {
		return microBlog;
	}

	public String getHomePage() {
		return homePage;
	}

	public String getMicroMessage() {
		return microMessage;
	}

	public String getGoodsCataCode() {
		return goodsCataCode;
	}
}
