package com.valleren.industry2010.model;

import java.io.Serializable;

/**
 * 招聘信息
 */
public class RecruitingInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String memberID;
	private String catalogueCode;
	private String zoneCode;
	private String needNumber;
	private String positionCode;
	private String salary;
	private String jobRequire;
	private String linkMan;
	private String linkTel;
	private String linkEmail;

	public long getId() {
		return id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getCatalogueCode() {
		return catalogueCode;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getNeedNumber() {
		return needNumber;
	}

	public String getPositionCode() {
		return positionCode;
	}

	public String getSalary() {
		return salary;
	}

	public String getJobRequire() {
		return jobRequire;
	}

	public String getLinkMan() {
		return linkMan;
	}

	public String getLinkTel() {
		return linkTel;
	}

	public String getLinkEmail() {
		return linkEmail;
	}
}
