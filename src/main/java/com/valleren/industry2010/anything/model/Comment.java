/*
 * Holds one comment parsed from server JSON: its own fields, the nested "sProfileSimple",
 * "rProfileSimple" and "tProfileSimple" profiles, picture addresses, position, an id-to-name map
 * and a list of replies. Each nested profile is read in its own try block, so a missing one leaves
 * only its fields at default values. Instances sort newest first through compareTo. getContent
 * returns the text stripped of line breaks rather than the stored value.
 */
package com.valleren.industry2010.anything.model;

import android.util.Log;

import com.valleren.industry2010.anything.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements Serializable, Comparable<Comment> {
	private static final long serialVersionUID = -8852014677601522757L;
	private long id;// 评论id
	private long appId;
	private long appType;
	private String content;
	private long createTime;
	private boolean isILike;
	private String senderLogo;// 发送者头像
	private String senderName;// 发送者名称
	private int senderGender;
	private int senderAge;
	private long senderUid;
	private long senderAccid;
	private String receiverLogo;
	private String receiverName;
	private int receiverGender;
	private long receiverId;
	private long receiverAccid;
	/**
	 * Filled from "tProfileSimple", along with the next three fields.
	 */
	private long tReceiveAccid;
	private String tReceiveName;
	private int tReceiveGender;
	private String tRceiverLogo;
	private String detailImg;
	private String detailBigImg;
	private double lat;
	private double lng;
	/**
	 * Maps the "id" of each "nameMap" entry to its "name". It is null when the key is absent, the
	 * array is empty or parsing failed.
	 */
	private HashMap<Long, String> nameMap;
	private ArrayList<CommentReply> commentReplyList;

	public int getSenderAge() {
		return senderAge;
	}

	public void setSenderAge(int senderAge) {
		this.senderAge = senderAge;
	}

	public Comment(JSONObject jsonObject) {
		id = jsonObject.optLong("id");
		appId = jsonObject.optLong("appId");
		appType = jsonObject.optLong("appType");
		content = jsonObject.optString("content");
		createTime = jsonObject.optLong("createTime");
		isILike = jsonObject.optBoolean("isILike");
		try {
			// getJSONObject throws when "sProfileSimple" is missing or not an object. The catch
			// prints the error and parsing continues with the next block, leaving the sender
			// fields at their defaults. senderUid and senderAccid both take the same "aid" value.
			JSONObject senderObject = jsonObject.getJSONObject("sProfileSimple");
			senderLogo = senderObject.optString("logo");
			senderName = senderObject.optString("name");
			senderGender = senderObject.optInt("gender");
			senderAge = senderObject.optInt("age");
			senderUid = senderObject.optLong("aid");
			senderAccid = senderObject.optLong("aid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject senderObject = jsonObject.getJSONObject("rProfileSimple");
			receiverLogo = senderObject.optString("logo");
			receiverName = senderObject.optString("name");
			receiverGender = senderObject.optInt("gender");
			// receiverId and receiverAccid are both copied from the same "aid".
			receiverId = senderObject.optLong("aid");
			receiverAccid = senderObject.optLong("aid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject senderObject = jsonObject.getJSONObject("tProfileSimple");
			tReceiveAccid = senderObject.optLong("aid");
			tReceiveName = senderObject.optString("name");
			tReceiveGender = senderObject.optInt("gender");
			tRceiverLogo = senderObject.optString("logo");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both picture addresses pass through StrUtil.formatPic with the same fixed base address
		// as the second argument.
		detailImg = StrUtil.formatPic(jsonObject.optString("thumbnail_pic"),"http://b2c.shop.example/");
		detailBigImg = StrUtil.formatPic(jsonObject.optString("bmiddle_pic"),"http://b2c.shop.example/");
		lat = jsonObject.optDouble("lat");
		lng = jsonObject.optDouble("lng");

		// Only a present key calls initNameMap; a missing key leaves nameMap null.
		if (jsonObject.has("nameMap")) {
			nameMap = initNameMap(jsonObject.optJSONArray("nameMap"));
		}
		// Replies are collected into a temporary list and assigned only after every element has
		// parsed. A JSONException from getJSONObject on a non-object element therefore leaves
		// commentReplyList null instead of half filled. A missing or empty array also leaves it
		// null, never an empty list.
		if (jsonObject.optJSONArray("commentReply") != null&&jsonObject.optJSONArray("commentReply").length()>0) {

			try {
				ArrayList<CommentReply> tempList = new ArrayList<CommentReply>();
				JSONArray jsonArray = jsonObject.optJSONArray("commentReply");
				for (int i = 0; i < jsonArray.length(); i++) {
					tempList.add(new CommentReply(jsonArray.getJSONObject(i)));
				}
				commentReplyList = tempList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public Comment() {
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

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public long getAppType() {
		return appType;
	}

	public void setAppType(long appType) {
		this.appType = appType;
	}

	public String getContent() {
		// Removes "<br>" and every CR and LF from the stored text, and returns "" for null; for
		// example "a<br>b\r\nc" becomes "abc". setContent stores text unchanged, so the cleaning
		// happens on each read.
		return content == null ? "" : content.replaceAll("<br>", "").replaceAll("\r\n", "").replaceAll("\r", "")
				.replaceAll("\n", "");
	}

	public String getDetailBigImg() {
		return detailBigImg;
	}

	public void setDetailBigImg(String detailBigImg) {
		this.detailBigImg = detailBigImg;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isILike() {
		return isILike;
	}

	public void setILike(boolean isILike) {
		this.isILike = isILike;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getSenderLogo() {
		return senderLogo;
	}

	public void setSenderLogo(String senderLogo) {
		this.senderLogo = senderLogo;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public long getSenderUid() {
		return senderUid;
	}

	public void setSenderUid(long senderUid) {
		this.senderUid = senderUid;
	}

	public long getSenderAccid() {
		return senderAccid;
	}

	public void setSenderAccid(long senderAccid) {
		this.senderAccid = senderAccid;
	}

	public String getReceiverLogo() {
		return receiverLogo;
	}

	public void setReceiverLogo(String receiverLogo) {
		this.receiverLogo = receiverLogo;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(long receiverId) {
		this.receiverId = receiverId;
	}

	public long getReceiverAccid() {
		return receiverAccid;
	}

	public void setReceiverAccid(long receiverAccid) {
		this.receiverAccid = receiverAccid;
	}

	public long gettReceiveAccid() {
		return tReceiveAccid;
	}

	public void settReceiveAccid(long tReceiveAccid) {
		this.tReceiveAccid = tReceiveAccid;
	}

	public String gettReceiveName() {
		return tReceiveName;
	}

	public void settReceiveName(String tReceiveName) {
		this.tReceiveName = tReceiveName;
	}

	public String getDetailImg() {
		return detailImg;
	}

	public void setDetailImg(String detailImg) {
		this.detailImg = detailImg;
	}

	/**
	 * Entries without an "id" key are skipped, and a repeated id keeps the name of the later entry
	 * because HashMap.put replaces it. Any exception, including one raised by a non-object
	 * element, drops the whole map and returns null. A null or empty array also returns null.
	 */
	private HashMap<Long, String> initNameMap(JSONArray approversName) {
		HashMap<Long, String> map = null;
		try {
			if (null != approversName && approversName.length() > 0) {
				map = new HashMap<Long, String>();
				for (int i = 0; i < approversName.length(); i++) {
					JSONObject object = approversName.optJSONObject(i);
					if (object.has("id")) {
						map.put(object.optLong("id"), object.optString("name"));
					}
				}
			}
		} catch (Exception e) {
			Log.e("cShout", "parseShout error");
			map = null;
		}

		return map;
	}

	public HashMap<Long, String> getNameMap() {
		return nameMap;
	}

	public void setNameMap(HashMap<Long, String> nameMap) {
		this.nameMap = nameMap;
	}

	public String gettRceiverLogo() {
		return tRceiverLogo;
	}

	public void settRceiverLogo(String tRceiverLogo) {
		this.tRceiverLogo = tRceiverLogo;
	}

	@Override
	public int compareTo(Comment another) {

		// A null argument returns -1, placing this comment before it.
		if (another == null) {
			return -1;
		}

		// Sorts newest first, a missing createTime (0) counting as oldest; equal times put the
		// higher id first.
		if (createTime == another.getCreateTime()) {
			return Long.compare(another.getId(), id);
		} else {
			// The arguments are swapped to reverse the order. This comment's createTime 200
			// against another's 100 gives Long.compare(100, 200) = -1, so the newer comment comes
			// first.
			return Long.compare(another.getCreateTime(), createTime);
		}
	}

	public ArrayList<CommentReply> getCommentReplyList() {
		return commentReplyList;
	}

	public void setCommentReplyList(ArrayList<CommentReply> commentReplyList) {
		this.commentReplyList = commentReplyList;
	}

	public int getSenderGender() {
		return senderGender;
	}

	public void setSenderGender(int senderGender) {
		this.senderGender = senderGender;
	}

	public int getReceiverGender() {
		return receiverGender;
	}

	public void setReceiverGender(int receiverGender) {
		this.receiverGender = receiverGender;
	}

	public int gettReceiveGender() {
		return tReceiveGender;
	}

	public void settReceiveGender(int tReceiveGender) {
		this.tReceiveGender = tReceiveGender;
	}

}
