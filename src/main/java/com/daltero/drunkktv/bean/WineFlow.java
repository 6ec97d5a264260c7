/*
 * Records one movement of a member's stored wine, holding text fields for who, when, what type and
 * how much, plus an optional WineInfo object for the wine itself. Instances are built through the
 * full constructor or by setters on a default instance, and the class does no checks or
 * arithmetic, so Quantity and Money stay strings that callers parse. toString prints every field
 * on one line, including the nested wine.
 */
package com.daltero.drunkktv.bean;

/** 存酒流水 */
public class WineFlow {

	private String Id; // 编号
	private String MemberId; // 存酒会员编号
	private String Member; // 存酒会员名称
	/**
	 * WineCode and Wine are set separately and nothing here keeps them consistent, so a flow may
	 * carry a code while Wine is null.
	 */
	private String WineCode; // 存酒编码
	/**
	 * Held by reference; the constructor and setWine store the caller's object, so changes to it
	 * are visible through getWine.
	 */
	private WineInfo Wine;// 存酒
	private String Datetime; // 时间
	private String InOutAccount; // 出入账号
	private String Type; // 流水类型
	private String Quantity; // 变动瓶数
	private String Money; // 变动金额
	private String Summary; // 摘要
	private String VoucherNo; // 凭证号
	private String IsPrepare; // 是否备酒
	private String TrackState; // 跟踪状态
	private String Timestamp; // 时间戳

	public WineFlow() {
		super();
	}

	/**
	 * Fifteen arguments assigned in declaration order, with wine as the only one that is not a
	 * String.
	 */
	public WineFlow(String id, String memberId, String member,
			String wineCode, WineInfo wine, String datetime,
			String inOutAccount, String type, String quantity, String money,
			String summary, String voucherNo, String isPrepare,
			String trackState, String timestamp) {
		super();
		Id = id;
		MemberId = memberId;
		Member = member;
		WineCode = wineCode;
		Wine = wine;
		Datetime = datetime;
		InOutAccount = inOutAccount;
		Type = type;
		Quantity = quantity;
		Money = money;
		Summary = summary;
		VoucherNo = voucherNo;
		IsPrepare = isPrepare;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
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

	public String getWineCode() {
		return WineCode;
	}

	public void setWineCode(String wineCode) {
		WineCode = wineCode;
	}

	public WineInfo getWine() {
		return Wine;
	}

	public void setWine(WineInfo wine) {
		Wine = wine;
	}

	public String getDatetime() {
		return Datetime;
	}

	public void setDatetime(String datetime) {
		Datetime = datetime;
	}

	public String getInOutAccount() {
		return InOutAccount;
	}

	public void setInOutAccount(String inOutAccount) {
		InOutAccount = inOutAccount;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getQuantity() {
		return Quantity;
	}

	public void setQuantity(String quantity) {
		Quantity = quantity;
	}

	public String getMoney() {
		return Money;
	}

	public void setMoney(String money) {
		Money = money;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getVoucherNo() {
		return VoucherNo;
	}

	public void setVoucherNo(String voucherNo) {
		VoucherNo = voucherNo;
	}

	public String getIsPrepare() {
		return IsPrepare;
	}

	public void setIsPrepare(String isPrepare) {
		IsPrepare = isPrepare;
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
	 * Wine is concatenated, which calls WineInfo's own toString when set and prints null when not,
	 * so the output length depends on that class.
	 */
	@Override
	public String toString() {
		return "WineFlow [Id=" + Id + ", MemberId=" + MemberId + ", Member="
				+ Member + ", WineCode=" + WineCode + ", Wine=" + Wine
				+ ", Datetime=" + Datetime + ", InOutAccount=" + InOutAccount
				+ ", Type=" + Type + ", Quantity=" + Quantity + ", Money="
				+ Money + ", Summary=" + Summary + ", VoucherNo=" + VoucherNo
				+ ", IsPrepare=" + IsPrepare + ", TrackState=" + TrackState
				+ ", Timestamp=" + Timestamp + "]";
	}

}
