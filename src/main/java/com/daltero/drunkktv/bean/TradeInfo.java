/*
 * Describes one payment transaction as fourteen text fields, created through the full constructor
 * or a default instance filled by setters, and read back through getters. No value is validated or
 * converted here, so the amount, times, status and confirmation flag are plain strings that
 * callers interpret. toString gives a one-line dump of every field.
 */
package com.daltero.drunkktv.bean;

/**
 * Does not implement Serializable, unlike RoomInfoSku and SubmitOrder, so writing an instance with
 * Java object streams throws NotSerializableException.
 */
public class TradeInfo {

	private String Id;
	private String No; // 交易单号
	private String CreatedTime; // 交易发起时间
	private String BusinessCode; // 业务编号
	private String BusinessNo; // 业务码
	private String Summary; // 交易摘要
	private String Detail; // 交易明细
	private String Amount; // 交易金额
	private String ValidityDate; // 有效期
	private String Status; // 交易状态
	private String Channel; // 交易渠道
	private String NotifyUrl; // 异步通知
	/**
	 * Kept under this exact spelling in the field, getter, setter and toString label, so anything
	 * that looks the property up by name must use the same spelling.
	 */
	private String IsConfrim; // 是否已确认
	private String LastProcessed; // 最后处理时间
	
	public TradeInfo() {
		super();
	}

	/**
	 * Every argument is stored as given, including null; nothing fills in CreatedTime or
	 * LastProcessed, so the caller supplies both.
	 */
	public TradeInfo(String id, String no, String createdTime,
			String businessCode, String businessNo, String summary,
			String detail, String amount, String validityDate, String status,
			String channel, String notifyUrl, String isConfrim,
			String lastProcessed) {
		super();
		Id = id;
		No = no;
		CreatedTime = createdTime;
		BusinessCode = businessCode;
		BusinessNo = businessNo;
		Summary = summary;
		Detail = detail;
		Amount = amount;
		ValidityDate = validityDate;
		Status = status;
		Channel = channel;
		NotifyUrl = notifyUrl;
		IsConfrim = isConfrim;
		LastProcessed = lastProcessed;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

	public String getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}

	public String getBusinessCode() {
		return BusinessCode;
	}

	public void setBusinessCode(String businessCode) {
		BusinessCode = businessCode;
	}

	public String getBusinessNo() {
		return BusinessNo;
	}

	public void setBusinessNo(String businessNo) {
		BusinessNo = businessNo;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getValidityDate() {
		return ValidityDate;
	}

	public void setValidityDate(String validityDate) {
		ValidityDate = validityDate;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getChannel() {
		return Channel;
	}

	public void setChannel(String channel) {
		Channel = channel;
	}

	public String getNotifyUrl() {
		return NotifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		NotifyUrl = notifyUrl;
	}

	public String getIsConfrim() {
		return IsConfrim;
	}

	public void setIsConfrim(String isConfrim) {
		IsConfrim = isConfrim;
	}

	public String getLastProcessed() {
		return LastProcessed;
	}

	public void setLastProcessed(String lastProcessed) {
		LastProcessed = lastProcessed;
	}

	/**
	 * Concatenates all fields, printing null for unset ones, so a default-constructed instance
	 * shows every value as null.
	 */
	@Override
	public String toString() {
		return "TradeInfo [Id=" + Id + ", No=" + No + ", CreatedTime="
				+ CreatedTime + ", BusinessCode=" + BusinessCode
				+ ", BusinessNo=" + BusinessNo + ", Summary=" + Summary
				+ ", Detail=" + Detail + ", Amount=" + Amount
				+ ", ValidityDate=" + ValidityDate + ", Status=" + Status
				+ ", Channel=" + Channel + ", NotifyUrl=" + NotifyUrl
				+ ", IsConfrim=" + IsConfrim + ", LastProcessed="
				+ LastProcessed + "]";
	}

}
