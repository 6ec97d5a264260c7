/*
 * Holds one ordered-wine record as plain strings plus a nested WineInfo. Values go in through the
 * all-fields constructor, or through the no-argument constructor followed by setters, and come out
 * through getters. toString prints every field for logging. Nothing is validated or converted, so
 * Amount and Timestamp stay text that callers must parse.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 我点的酒对应的实体类
 * 
 */
public class MyWine implements Serializable {
	private String MemberId;
	private String Member;
	private String WineCode;
	/**
	 * Kept alongside WineCode with no check that the two agree. Java serialization of this object
	 * also serializes Wine, so it succeeds only if that class is Serializable.
	 */
	private WineInfo Wine;
	private String Amount;
	private String TrackState;
	private String Timestamp;

	public MyWine() {
		super();
	}

	public MyWine(String memberId, String member, String wineCode,
			WineInfo wine, String amount, String trackState, String timestamp) {
		super();
		MemberId = memberId;
		Member = member;
		WineCode = wineCode;
		Wine = wine;
		Amount = amount;
		TrackState = trackState;
		Timestamp = timestamp;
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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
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
		// Null fields print as "null", and Wine prints through its own toString.
		return "MyWine [MemberId=" + MemberId + ", Member=" + Member
				+ ", WineCode=" + WineCode + ", Wine=" + Wine + ", Amount="
				+ Amount + ", TrackState=" + TrackState + ", Timestamp="
				+ Timestamp + "]";
	}

}
