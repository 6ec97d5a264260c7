/*
 * Describes one room of a business, all as Strings: number, tags, minimum purchase, price and
 * discount figures, people count and range, advance payment, lock flag, remark, stock text and
 * tracking fields. It is built through the 16-argument constructor or setters and read through
 * getters, and toString prints every field. Unlike RoomInfoList, which holds Stocks as a list of
 * RoomInfoSku, this class keeps Stocks as a single String.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 包厢信息对应的实体类
 * 
 */
public class RoomInfo implements Serializable {
	private String Id;
	private String BusinessId;
	private String No;
	private String Tags;
	private String MinPurchase;
	/**
	 * Price, Discount and DiscountPrice are stored independently. No method here computes
	 * DiscountPrice from the other two, so they can disagree.
	 */
	private String Price;
	private String Discount;
	private String DiscountPrice;
	private String Peoples;
	/**
	 * PeoplesInterval sits next to Peoples in the constructor and both are Strings, so swapping
	 * them at a call site compiles without error.
	 */
	private String PeoplesInterval;
	private String AdvancePayment;
	/**
	 * IsLock is text, not a boolean, and its getter returns it unchanged.
	 */
	private String IsLock;
	private String Remark;
	/**
	 * Stocks here is one String, while RoomInfoList declares the same name as List<RoomInfoSku>.
	 * Code copying between the two classes cannot assign one field to the other directly.
	 */
	private String Stocks;
	private String TrackState;
	private String Timestamp;

	public RoomInfo() {
		super();
	}

	public RoomInfo(String id, String businessId, String no, String tags,
			String minPurchase, String price, String discount,
			String discountPrice, String peoples, String peoplesInterval,
			String advancePayment, String isLock, String remark,
			String stocks, String trackState, String timestamp) {
		super();
		Id = id;
		BusinessId = businessId;
		No = no;
		Tags = tags;
		MinPurchase = minPurchase;
		Price = price;
		Discount = discount;
		DiscountPrice = discountPrice;
		Peoples = peoples;
		PeoplesInterval = peoplesInterval;
		AdvancePayment = advancePayment;
		IsLock = isLock;
		Remark = remark;
		Stocks = stocks;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public String getMinPurchase() {
		return MinPurchase;
	}

	public void setMinPurchase(String minPurchase) {
		MinPurchase = minPurchase;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getDiscount() {
		return Discount;
	}

	public void setDiscount(String discount) {
		Discount = discount;
	}

	public String getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		DiscountPrice = discountPrice;
	}

	public String getPeoples() {
		return Peoples;
	}

	public void setPeoples(String peoples) {
		Peoples = peoples;
	}

	public String getAdvancePayment() {
		return AdvancePayment;
	}

	public void setAdvancePayment(String advancePayment) {
		AdvancePayment = advancePayment;
	}

	public String getIsLock() {
		return IsLock;
	}

	public void setIsLock(String isLock) {
		IsLock = isLock;
	}

	public String getStocks() {
		return Stocks;
	}

	public void setStocks(String stocks) {
		Stocks = stocks;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getPeoplesInterval() {
		return PeoplesInterval;
	}

	public void setPeoplesInterval(String peoplesInterval) {
		PeoplesInterval = peoplesInterval;
	}

	public String getTrackState() {
		return TrackState;
	}

	public void setTrackState(String trackState) {
		TrackState = trackState;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Prints fields in declaration order, not getter order, and unset fields show as "null".
		return "RoomInfo [Id=" + Id + ", BusinessId=" + BusinessId + ", No="
				+ No + ", Tags=" + Tags + ", MinPurchase=" + MinPurchase
				+ ", Price=" + Price + ", Discount=" + Discount
				+ ", DiscountPrice=" + DiscountPrice + ", Peoples=" + Peoples
				+ ", PeoplesInterval=" + PeoplesInterval + ", AdvancePayment="
				+ AdvancePayment + ", IsLock=" + IsLock + ", Remark=" + Remark
				+ ", Stocks=" + Stocks + ", TrackState=" + TrackState
				+ ", Timestamp=" + Timestamp + "]";
	}

}
