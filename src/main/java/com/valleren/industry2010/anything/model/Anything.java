/*
 * Holds one item parsed from server JSON, or built empty and filled through setters, together with
 * its sender's profile fields, location and counters. The one-argument constructor reads a flat
 * object. The two-argument one reads a prefixed layout, builds the Deeds list from "posts", then
 * lets a nested "profileSimple" object overwrite the shared profile fields. The marker fields are
 * never read from JSON; they stay at their defaults until a caller groups items through the
 * setters. The class is Serializable, so the nested Deeds and Anything lists travel with it when
 * it is serialized.
 */
package com.valleren.industry2010.anything.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事儿对象
 * 
 */
public class Anything implements Serializable {

	private static final long serialVersionUID = 887215184246290012L;

	private long aid;
	private int gender;
	private String name;
	private String logo;
	private int age;
	private int constellation;
	private String content;
	private int memberType;
	private long time;
	private String cityName;
	private int status;
	private String address;
	private int selfFlag;
	private double distance;
	private double lat;
	private double lng;
	private int sendMsgNum;
	private int mySupportNum;
	private int supporterNum;
	/**
	 * Set only by the second constructor, and true only when "supportFlag" equals exactly 1; a
	 * value of 0 or 2, or a missing key, gives false.
	 */
	private boolean isSupport;
	private int storeMsgNum;
	private int lockAddressFlag;


	// 事儿累计总个数
	private int markerRepeatNum = 1;
	// 事儿是否有相同事儿
	private boolean isMarker;
	// 附加事儿
	private ArrayList<Anything> repeatList;
	/**
	 * Stays null unless the second constructor finds a "posts" array, so callers must handle null
	 * as well as an empty list.
	 */
	private ArrayList<Deeds> deedsList;

	public Anything() {
		super();
	}

	/**
	 * Reads the flat layout. With Android's JSONObject, missing keys leave 0 for numbers and ""
	 * for strings, while distance, lat and lng become NaN because optDouble defaults to NaN. The
	 * support, message and lock fields and both lists are not read here and keep their defaults.
	 */
	public Anything(JSONObject object) {
		aid = object.optLong("aid");
		gender = object.optInt("gender");
		name = object.optString("name");
		logo = object.optString("logo");
		age = object.optInt("age");
		constellation = object.optInt("constellation");
		content = object.optString("content");
		memberType = object.optInt("memberType");
		time = object.optLong("time");
		cityName = object.optString("cityname");
		status = object.optInt("status");
		address = object.optString("address");
		selfFlag = object.optInt("selfFlag");
		distance = object.optDouble("distance");
		lat = object.optDouble("lat");
		lng = object.optDouble("lng");
	}

	/**
	 * Reads the prefixed layout only when isDidiPerson is true; passing false returns an object
	 * with every field at its default.
	 */
	public Anything(JSONObject object, boolean isDidiPerson) {
		if(isDidiPerson){
			aid = object.optLong("showAid");
			lat = object.optDouble("didiPerson_lat");
			lng = object.optDouble("didiPerson_lng");
			status = object.optInt("didiPerson_status");
			sendMsgNum = object.optInt("spostnum");
			cityName = object.optString("didiPerson_cityName");
			supporterNum = object.optInt("rsupportnum");
			mySupportNum = object.optInt("ssupportnum");
			content = object.optString("didiPerson_content");
			isSupport = object.optInt("supportFlag") == 1;
			storeMsgNum = object.optInt("cpostnum");
			lockAddressFlag = object.optInt("lockAddressFlag");
			// A "posts" value that is not an array gives null from optJSONArray, so deedsList
			// stays null; an empty array gives an empty list. Each element goes through the Deeds
			// JSON constructor in array order.
			if(object.has("posts")){
				JSONArray array = object.optJSONArray("posts");
				if(array != null){
					deedsList = new ArrayList<Deeds>();
					for(int i = 0; i < array.length(); i++){
						Deeds deeds = new Deeds(array.optJSONObject(i));
						deedsList.add(deeds);
					}
				}
			}
			// Runs after the prefixed fields, so when "profileSimple" is present its aid, status,
			// cityname and content replace the values from showAid, didiPerson_status,
			// didiPerson_cityName and didiPerson_content. For example, showAid 5 with a nested aid
			// 9 leaves aid at 9. lat and lng are not in this block and keep the prefixed values.
			if(object.has("profileSimple")){
				JSONObject object2 = object.optJSONObject("profileSimple");
				aid = object2.optLong("aid");
				gender = object2.optInt("gender");
				name = object2.optString("name");
				logo = object2.optString("logo");
				age = object2.optInt("age");
				constellation = object2.optInt("constellation");
				content = object2.optString("content");
				memberType = object2.optInt("memberType");
				time = object2.optLong("time");
				cityName = object2.optString("cityname");
				status = object2.optInt("status");
				address = object2.optString("address");
				selfFlag = object2.optInt("selfFlag");
				distance = object2.optDouble("distance");
			}
		}	
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSelfFlag() {
		return selfFlag;
	}

	public void setSelfFlag(int selfFlag) {
		this.selfFlag = selfFlag;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getMySupportNum() {
		return mySupportNum;
	}

	public void setMySupportNum(int mySupportNum) {
		this.mySupportNum = mySupportNum;
	}

	public int getSupporterNum() {
		return supporterNum;
	}

	public void setSupporterNum(int supporterNum) {
		this.supporterNum = supporterNum;
	}

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public int getSendMsgNum() {
		return sendMsgNum;
	}

	public void setSendMsgNum(int sendMsgNum) {
		this.sendMsgNum = sendMsgNum;
	}

	/**
	 * Returns the list itself, so changes made through it reach this object.
	 */
	public ArrayList<Deeds> getDeedsList() {
		return deedsList;
	}

	public void setDeedsList(ArrayList<Deeds> deedsList) {
		this.deedsList = deedsList;
	}

	/**
	 * Defaults to 1 for every new instance, including ones from either JSON constructor, since
	 * neither constructor touches it.
	 */
	public int getMarkerRepeatNum() {
		return markerRepeatNum;
	}

	public void setMarkerRepeatNum(int markerRepeatNum) {
		this.markerRepeatNum = markerRepeatNum;
	}

	public boolean isMarker() {
		return isMarker;
	}

	public void setMarker(boolean isMarker) {
		this.isMarker = isMarker;
	}

	/**
	 * Null until set; no constructor fills it.
	 */
	public ArrayList<Anything> getRepeatList() {
		return repeatList;
	}

	public void setRepeatList(ArrayList<Anything> repeatList) {
		this.repeatList = repeatList;
	}

	public int getStoreMsgNum() {
		return storeMsgNum;
	}

	public void setStoreMsgNum(int storeMsgNum) {
		this.storeMsgNum = storeMsgNum;
	}

	public int getLockAddressFlag() {
		return lockAddressFlag;
	}

	public void setLockAddressFlag(int lockAddressFlag) {
		this.lockAddressFlag = lockAddressFlag;
	}

	@Override
	public String toString() {
		// Prints deedsList and repeatList through their own toString, so each nested Anything in
		// repeatList is printed in full as well.
		return "Anything [aid=" + aid + ", gender=" + gender + ", name="
				+ name + ", logo=" + logo + ", age=" + age
				+ ", constellation=" + constellation + ", content=" + content
				+ ", memberType=" + memberType + ", time=" + time
				+ ", cityName=" + cityName + ", status=" + status
				+ ", address=" + address + ", selfFlag=" + selfFlag
				+ ", distance=" + distance + ", lat=" + lat + ", lng=" + lng
				+ ", sendMsgNum=" + sendMsgNum + ", mySupportNum="
				+ mySupportNum + ", supporterNum=" + supporterNum
				+ ", isSupport=" + isSupport + ", storeMsgNum=" + storeMsgNum
				+ ", lockAddressFlag=" + lockAddressFlag + ", deedsList="
				+ deedsList + ", markerRepeatNum=" + markerRepeatNum
				+ ", isMarker=" + isMarker + ", repeatList=" + repeatList + "]";
	}

}
