package com.valleren.industry2010.model;

import java.io.Serializable;

/**
 * 简历
 */
public class Resume implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String memberID;
	private String pname;
	private String sex;
	private String birthDay;
	private String workTime;
	private String workPlace;
	private String education;
	private String languageAbility;
	private String introduce;
	private String workExperience;
	private String tel;
	private String email;
	private String workType;
	private String trade;
	private String jobPosition;
	private String salary;
	private String comeWork;
	private String photo;
	private String zoneCode;
	private String talentName;

	public long getId() {
		return id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getPname() {
		return pname;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public String getWorkTime() {
		return workTime;
	}

	public String getWorkPlace() {
		return workPlace;
	}

	public String getEducation() {
		return education;
	}

	public String getLanguageAbility() {
		return languageAbility;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getWorkExperience() {
		return workExperience;
	}

	public String getTel() {
		return tel;
	}

	public String getEmail() {
		return email;
	}

	public String getWorkType() {
		return workType;
	}

	public String getTrade() {
		return trade;
	}

	public String getJobPosition() {
		return jobPosition;
	}

	public String getSalary() {
		return salary;
	}

	public String getComeWork() {
		return comeWork;
	}

	public String getPhoto() {
		return photo;
	}

	public String getZoneCode() {
		return zoneCode;
	}

	public String getTalentName() {
		return talentName;
	}
}
