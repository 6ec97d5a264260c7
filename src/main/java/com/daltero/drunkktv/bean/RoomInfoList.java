/*
 * Describes a room with the same scalar fields as RoomInfo, but with Stocks as a list of
 * RoomInfoSku entries, so one object carries the room and its stock items. It has a fixed
 * serialVersionUID and a 16-argument constructor in field order. Its getters and setters store and
 * return references without copying, and its toString also prints each stock entry. All other
 * values are Strings left unparsed.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 包厢列表对应的实体类
 * 
 */
public class RoomInfoList implements Serializable {
	/**
	 * With the id fixed at 1L, Java serialization accepts saved forms across compatible edits.
	 * Serializing also walks Stocks, so RoomInfoSku must be Serializable for it to succeed.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;
	private String BusinessId;
	private String No;
	private String Tags;
	private String MinPurchase;
	private String Price;
	private String Discount;
	private String DiscountPrice;
	private String Peoples;
	private String PeoplesInterval;
	private String AdvancePayment;
	private String IsLock;
	private String Remark;
	/**
	 * Holds the caller's list reference and stays null when never set, so callers iterating it
	 * need a null check.
	 */
	private List<RoomInfoSku> Stocks;
	private String TrackState;
	private String Timestamp;

	public RoomInfoList() {
		super();
	}

	/**
	 * Parameters follow field order, and stocks, placed after remark, is the only non-String
	 * argument.
	 */
	public RoomInfoList(String id, String businessId, String no, String tags,
			String minPurchase, String price, String discount,
			String discountPrice, String peoples, String peoplesInterval,
			String advancePayment, String isLock, String remark, List<RoomInfoSku> stocks,
			String trackState, String timestamp) {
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

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes this
	 * object's stocks.
	 */
	public List<RoomInfoSku> getStocks() {
		return Stocks;
	}

	/**
	 * Replaces the reference without copying, so a later change to the passed list is seen here.
	 */
	public void setStocks(List<RoomInfoSku> stocks) {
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
		// Stocks prints via the list's toString, which calls each RoomInfoSku's toString; an unset
		// list prints as "null".
		return "RoomInfoList [Id=" + Id + ", BusinessId=" + BusinessId
				+ ", No=" + No + ", Tags=" + Tags + ", MinPurchase="
				+ MinPurchase + ", Price=" + Price + ", Discount=" + Discount
				+ ", DiscountPrice=" + DiscountPrice + ", Peoples=" + Peoples
				+ ", PeoplesInterval=" + PeoplesInterval + ", AdvancePayment="
				+ AdvancePayment + ", IsLock=" + IsLock + ", Remark=" + Remark
				+ ", Stocks=" + Stocks + ", TrackState=" + TrackState
				+ ", Timestamp=" + Timestamp + "]";
	}

}
