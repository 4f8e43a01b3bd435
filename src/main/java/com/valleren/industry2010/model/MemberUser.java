package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会员
 */
public class MemberUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private long memberID;
	private String name;
	private String photo;
	private int sex;
	private int age;
	private int typeID;

	public MemberUser(JSONObject json) {
		memberID = json.optLong("memberID");
		name = json.optString("name");
		photo = json.optString("photo");
		sex = json.optInt("sex");
		age = json.optInt("age");
		typeID = json.optInt("typeID");
	}

	public long getMemberID() {
		return memberID;
	}

	public String getName() {
		return name;
	}

	public String getPhoto() {
		return photo;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public int getTypeID() {
		return typeID;
	}
}
