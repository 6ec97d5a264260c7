/*
 * Carries one room order as text fields plus a list of line items, built either through the full
 * constructor or a default instance filled by setters, and read through getters. The total,
 * discounted, deposit and paid amounts are separate strings with no code here relating them, so
 * each must be set on its own. The Details list is held by reference, so the constructor,
 * setDetails and getDetails all share the same list object with the caller. toString renders every
 * field, including the list, on one line.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Writing an instance with Java object streams also writes the Details list, which fails with
 * NotSerializableException if the list or any element in it does not implement Serializable.
 */
public class SubmitOrder implements Serializable {

	private String Id;
	private String BusinessId; // 商家编号
	private String Business; // 商家名称
	private String MemberId; // 会员编号
	private String Member; // 会员名称
	private String PostTime; // 下单时间
	private String No; // 单号
	private String RoomSku; // 包房商品编号
	private String Stock;
	private String ArriveDate; // 到店日期
	private String LinkMan; // 联系人
	private String LinkTel; // 联系方式
	private String Persons; // 参与人数
	private String Status; // 状态
	private String TotalAmount; // 总金额
	private String DiscountAmount; // 折后金额
	private String DepositAmount; // 定金
	private String PayAmount; // 支付金额
	/**
	 * Raw List with no element type, so any objects can be added and callers must cast what they
	 * read; it stays null when the default constructor is used and setDetails is never called.
	 */
	private List Details; // 明细
	private String TrackState; // 跟踪状态
	private String Timestamp; // 时间戳

	public SubmitOrder() {
		super();
	}

	/**
	 * Twenty-one arguments assigned in field order; since almost all are Strings, swapping two
	 * adjacent ones still compiles and only shows up as wrong data.
	 */
	public SubmitOrder(String id, String businessId, String business,
			String memberId, String member, String postTime, String no,
			String roomSku, String stock, String arriveDate, String linkMan,
			String linkTel, String persons, String status, String totalAmount,
			String discountAmount, String depositAmount, String payAmount,
			List details, String trackState, String timestamp) {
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
		// Stores the caller's list itself rather than a copy, so later changes to that list show
		// up in this order.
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

	public String getStock() {
		return Stock;
	}

	public void setStock(String stock) {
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

	/**
	 * Returns the stored list, not a copy; adding to it changes this order's details directly.
	 */
	public List getDetails() {
		return Details;
	}

	public void setDetails(List details) {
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

	/**
	 * Details prints through the list's own toString, so the line grows with the number of items,
	 * and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "SubmitOrder [Id=" + Id + ", BusinessId=" + BusinessId
				+ ", Business=" + Business + ", MemberId=" + MemberId
				+ ", Member=" + Member + ", PostTime=" + PostTime + ", No="
				+ No + ", RoomSku=" + RoomSku + ", Stock=" + Stock
				+ ", ArriveDate=" + ArriveDate + ", LinkMan=" + LinkMan
				+ ", LinkTel=" + LinkTel + ", Persons=" + Persons + ", Status="
				+ Status + ", TotalAmount=" + TotalAmount + ", DiscountAmount="
				+ DiscountAmount + ", DepositAmount=" + DepositAmount
				+ ", PayAmount=" + PayAmount + ", Details=" + Details
				+ ", TrackState=" + TrackState + ", Timestamp=" + Timestamp
				+ "]";
	}
	
	
	
}
