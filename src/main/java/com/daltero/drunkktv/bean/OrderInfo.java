/*
 * Carries one order's full record: who placed it for which business, the booked room SKU with its
 * nested RoomInfoSku, arrival and contact details, the money figures, payment way, line items in
 * Details, and tracking fields. Every scalar value is a String, so amounts, counts and dates
 * arrive unparsed and callers must convert them. Values enter through the 23-argument constructor,
 * whose parameters follow field order, or through setters after the no-argument constructor.
 * Getters return the stored references, and toString prints everything, including nested objects.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单明细对应的类
 * 
 */
public class OrderInfo implements Serializable {
	/**
	 * Fixed serialization id. Serializing an OrderInfo also serializes Stock and each entry of
	 * Details, so their classes must be Serializable too.
	 */
	private static final long serialVersionUID = 1L;
	private String Id;
	private String BusinessId;
	private String Business;
	private String MemberId;
	private String Member;
	private String PostTime;
	private String No;
	/**
	 * RoomSku is a separate string from the Stock object below, and the class does not keep the
	 * two in step.
	 */
	private String RoomSku;
	private RoomInfoSku Stock;
	private String ArriveDate;
	private String LinkMan;
	private String LinkTel;
	private String Persons;
	private String Status;
	/**
	 * The four amount fields are independent strings. No code here derives PayAmount from the
	 * others, so whatever totals are set are returned unchanged.
	 */
	private String TotalAmount;
	private String DiscountAmount;
	private String DepositAmount;
	private String PayAmount;
	private String PaymentWay;
	private String Remark;
	/**
	 * Stored by reference: the constructor and setDetails keep the caller's list, so later edits
	 * to that list are visible through getDetails.
	 */
	private List<SinglePointDetail> Details;
	private String TrackState;
	private String Timestamp;

	public OrderInfo() {
		super();
	}

	/**
	 * Arguments are assigned in the order declared. Two adjacent String parameters swapped at a
	 * call site, for example totalAmount and discountAmount, compile without error and are stored
	 * swapped.
	 */
	public OrderInfo(String id, String businessId, String business,
			String memberId, String member, String postTime, String no,
			String roomSku, RoomInfoSku stock, String arriveDate,
			String linkMan, String linkTel, String persons, String status,
			String totalAmount, String discountAmount, String depositAmount,
			String payAmount, String paymentWay, String remark,
			List<SinglePointDetail> details, String trackState, String timestamp) {
		super();
		Id = id;
		BusinessId = businessId;
		Business = business;
		MemberId = memberId;
		Member = member;
		PostTime = postTime;
		No = no;
		RoomSku = roomSku;
		Stock = stock;
		ArriveDate = arriveDate;
		LinkMan = linkMan;
		LinkTel = linkTel;
		Persons = persons;
		Status = status;
		TotalAmount = totalAmount;
		DiscountAmount = discountAmount;
		DepositAmount = depositAmount;
		PayAmount = payAmount;
		PaymentWay = paymentWay;
		Remark = remark;
		Details = details;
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

	public String getBusiness() {
		return Business;
	}

	public void setBusiness(String business) {
		Business = business;
	}

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public String getMember() {
		return Member;
	}

	public void setMember(String member) {
		Member = member;
	}

	public String getPostTime() {
		return PostTime;
	}

	public void setPostTime(String postTime) {
		PostTime = postTime;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getRoomSku() {
		return RoomSku;
	}

	public void setRoomSku(String roomSku) {
		RoomSku = roomSku;
	}

	/**
	 * Returns the nested stock object as stored; it is null if only RoomSku was set.
	 */
	public RoomInfoSku getStock() {
		return Stock;
	}

	public void setStock(RoomInfoSku stock) {
		Stock = stock;
	}

	public String getArriveDate() {
		return ArriveDate;
	}

	public void setArriveDate(String arriveDate) {
		ArriveDate = arriveDate;
	}

	public String getLinkMan() {
		return LinkMan;
	}

	public void setLinkMan(String linkMan) {
		LinkMan = linkMan;
	}

	public String getLinkTel() {
		return LinkTel;
	}

	public void setLinkTel(String linkTel) {
		LinkTel = linkTel;
	}

	public String getPersons() {
		return Persons;
	}

	public void setPersons(String persons) {
		Persons = persons;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getTotalAmount() {
		return TotalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		TotalAmount = totalAmount;
	}

	public String getDiscountAmount() {
		return DiscountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		DiscountAmount = discountAmount;
	}

	public String getDepositAmount() {
		return DepositAmount;
	}

	public void setDepositAmount(String depositAmount) {
		DepositAmount = depositAmount;
	}

	public String getPayAmount() {
		return PayAmount;
	}

	public void setPayAmount(String payAmount) {
		PayAmount = payAmount;
	}

	public String getPaymentWay() {
		return PaymentWay;
	}

	public void setPaymentWay(String paymentWay) {
		PaymentWay = paymentWay;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Returns the live list, not a copy, and null if it was never set.
	 */
	public List<SinglePointDetail> getDetails() {
		return Details;
	}

	public void setDetails(List<SinglePointDetail> details) {
		Details = details;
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
		// Builds one long line. Stock and Details print through their own toString, and unset
		// fields appear as "null".
		return "OrderInfo [Id=" + Id + ", BusinessId=" + BusinessId
				+ ", Business=" + Business + ", MemberId=" + MemberId
				+ ", Member=" + Member + ", PostTime=" + PostTime + ", No="
				+ No + ", RoomSku=" + RoomSku + ", Stock=" + Stock
				+ ", ArriveDate=" + ArriveDate + ", LinkMan=" + LinkMan
				+ ", LinkTel=" + LinkTel + ", Persons=" + Persons + ", Status="
				+ Status + ", TotalAmount=" + TotalAmount + ", DiscountAmount="
				+ DiscountAmount + ", DepositAmount=" + DepositAmount
				+ ", PayAmount=" + PayAmount + ", PaymentWay=" + PaymentWay
				+ ", Remark=" + Remark + ", Details=" + Details
				+ ", TrackState=" + TrackState + ", Timestamp=" + Timestamp
				+ "]";
	}

}
