package com.valleren.industry2010.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 订单
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String memberID;
	private String itemType;
	private String itemID;
	private String totalPrice;
	private String orderDesc;
	private String payType;
	private String invoice;
	private String distribution;
	private String addressID;
	private String goodsIDAndNumber;
	private String consignee;
	private String address;
	private String tel;
	private String oMemberID;

	public OrderInfo(JSONObject json) {
		id = json.optLong("id");
		orderDesc = json.optString("orderDesc");
		totalPrice = json.optString("totalPrice");
	}

	public long getId() {
		return id;
	}

	public String getMemberID() {
		return memberID;
	}

	public String getItemType() {
		return itemType;
	}

	public String getItemID() {
		return itemID;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderDesc() {
		return orderDesc;
	}

	public String getPayType() {
		return payType;
	}

	public String getInvoice() {
		return invoice;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getAddressID() {
		return addressID;
	}

	public String getGoodsIDAndNumber() {
		return goodsIDAndNumber;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getAddress() {
		return address;
	}

	public String getTel() {
		return tel;
	}

	public String getoMemberID() {
		return oMemberID;
	}
}
