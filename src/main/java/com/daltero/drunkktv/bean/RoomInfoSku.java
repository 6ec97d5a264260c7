/*
 * Holds one priced time slot of a room as plain text fields, filled either all at once through the
 * thirteen-argument constructor or one by one through setters on a default-constructed instance,
 * and read back through matching getters. No method checks, parses or converts any value, so
 * prices, discounts and flags stay strings and any arithmetic or comparison happens in the caller.
 * toString joins every field into one bracketed line.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written with Java object streams; every field is a
 * String, which serializes without extra work.
 */
public class RoomInfoSku implements Serializable {

	private String Sku;
	private String RoomId; // 所属包房
	private String No; // 编号
	private String AtDatetime; // 时间段
	private String Price; // 时段报价
	private String MinPurchase; // 最小点单数
	private String Discount; // 折扣
	private String DiscountPrice; // 折后价格
	private String AdvancePayment; // 提前支付
	private String IsLock; // 是否锁定
	private String IsBespoken; // 是否预约
	private String TrackState; // 跟踪状态
	private String Timestamp; // 时间戳

	public RoomInfoSku() {
		super();
	}

	/**
	 * Arguments map to fields in declaration order; each field name differs from its parameter
	 * only in the case of its first letter, which is why the bare assignments reach the fields
	 * without this.
	 */
	public RoomInfoSku(String sku, String roomId, String no, String atDatetime,
			String price, String minPurchase, String discount,
			String discountPrice, String advancePayment, String isLock,
			String isBespoken, String trackState, String timestamp) {
		super();
		Sku = sku;
		RoomId = roomId;
		No = no;
		AtDatetime = atDatetime;
		Price = price;
		// DiscountPrice is stored as given and never worked out from Price and Discount here, so
		// the three can disagree unless the caller keeps them in step.
		MinPurchase = minPurchase;
		Discount = discount;
		DiscountPrice = discountPrice;
		AdvancePayment = advancePayment;
		IsLock = isLock;
		IsBespoken = isBespoken;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getSku() {
		return Sku;
	}

	public void setSku(String sku) {
		Sku = sku;
	}

	public String getRoomId() {
		return RoomId;
	}

	public void setRoomId(String roomId) {
		RoomId = roomId;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getAtDatetime() {
		return AtDatetime;
	}

	public void setAtDatetime(String atDatetime) {
		AtDatetime = atDatetime;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getMinPurchase() {
		return MinPurchase;
	}

	public void setMinPurchase(String minPurchase) {
		MinPurchase = minPurchase;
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

	public String getIsBespoken() {
		return IsBespoken;
	}

	public void setIsBespoken(String isBespoken) {
		IsBespoken = isBespoken;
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

	/**
	 * A null field prints as the word null, because string concatenation turns a null reference
	 * into that text.
	 */
	@Override
	public String toString() {
		return "RoomInfoSku [Sku=" + Sku + ", RoomId=" + RoomId + ", No=" + No
				+ ", AtDatetime=" + AtDatetime + ", Price=" + Price
				+ ", MinPurchase=" + MinPurchase + ", Discount=" + Discount
				+ ", DiscountPrice=" + DiscountPrice + ", AdvancePayment="
				+ AdvancePayment + ", IsLock=" + IsLock + ", IsBespoken="
				+ IsBespoken + ", TrackState=" + TrackState + ", Timestamp="
				+ Timestamp + "]";
	}
	
	
}
