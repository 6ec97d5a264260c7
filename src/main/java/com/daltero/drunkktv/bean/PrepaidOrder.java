/*
 * Holds a prepaid order record, all as Strings: identifiers, business code and number, summary and
 * detail text, amount, validity date, status, channel, notify URL, Weixin prepay id and time, the
 * IsConfrim flag, last-processed time and tracking fields. It is filled through the 18-argument
 * constructor or setters and read back through getters, and toString prints every field. Nothing
 * is parsed, checked or defaulted, so Status, IsConfrim and the time fields keep whatever text
 * they were given.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 预支付订单对应的实体类
 * 
 */
public class PrepaidOrder implements Serializable {
	/**
	 * Id and No are separate fields. Nothing here ties one to the other or checks either for null.
	 */
	private String Id;
	private String No;
	private String CreatedTime;
	private String BusinessCode;
	private String BusinessNo;
	private String Summary;
	private String Detail;
	/**
	 * Amount is text, so arithmetic on it needs a parse first. A malformed or empty value fails
	 * only when a caller parses it.
	 */
	private String Amount;
	private String ValidityDate;
	private String Status;
	private String Channel;
	private String NotifyUrl;
	private String WeixinPrepayId;
	private String WeixinPreTime;
	/**
	 * Spelled IsConfrim, and the getter and setter names use the same spelling, so callers must
	 * use it as written.
	 */
	private String IsConfrim;
	private String LastProcessed;
	private String TrackState;
	private String Timestamp;

	public PrepaidOrder() {
		super();
	}

	/**
	 * Eighteen String parameters in field order. Since all share one type, a swapped pair such as
	 * weixinPrepayId and weixinPreTime compiles silently and is stored swapped.
	 */
	public PrepaidOrder(String id, String no, String createdTime,
			String businessCode, String businessNo, String summary,
			String detail, String amount, String validityDate, String status,
			String channel, String notifyUrl, String weixinPrepayId,
			String weixinPreTime, String isConfrim, String lastProcessed,
			String trackState, String timestamp) {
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
		WeixinPrepayId = weixinPrepayId;
		WeixinPreTime = weixinPreTime;
		IsConfrim = isConfrim;
		LastProcessed = lastProcessed;
		TrackState = trackState;
		Timestamp = timestamp;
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

	public String getWeixinPrepayId() {
		return WeixinPrepayId;
	}

	public void setWeixinPrepayId(String weixinPrepayId) {
		WeixinPrepayId = weixinPrepayId;
	}

	public String getWeixinPreTime() {
		return WeixinPreTime;
	}

	public void setWeixinPreTime(String weixinPreTime) {
		WeixinPreTime = weixinPreTime;
	}

	/**
	 * No boolean conversion happens here; the stored text is returned unchanged.
	 */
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
		// Unset fields print as "null". NotifyUrl and the Weixin fields are included verbatim, so
		// any log of this string carries those values.
		return "PrepaidOrder [Id=" + Id + ", No=" + No + ", CreatedTime="
				+ CreatedTime + ", BusinessCode=" + BusinessCode
				+ ", BusinessNo=" + BusinessNo + ", Summary=" + Summary
				+ ", Detail=" + Detail + ", Amount=" + Amount
				+ ", ValidityDate=" + ValidityDate + ", Status=" + Status
				+ ", Channel=" + Channel + ", NotifyUrl=" + NotifyUrl
				+ ", WeixinPrepayId=" + WeixinPrepayId + ", WeixinPreTime="
				+ WeixinPreTime + ", IsConfrim=" + IsConfrim
				+ ", LastProcessed=" + LastProcessed + ", TrackState="
				+ TrackState + ", Timestamp=" + Timestamp + "]";
	}

}
