/*
 * Holds a member's account values keyed by MemberId: Integral, Level, Status, LastPlay, track
 * state and timestamp. Each one is a String, so a level or integral reads back exactly as stored
 * and must be parsed before numeric comparison; for example, "9" sorts after "10" as text.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 积分Json实体
 *
 */
public class MemberAccount implements Serializable{
	private static final long serialVersionUID = 1L;

	private String MemberId ;
	
	private String Integral ;
	
	private String Level ;
	
	private String Status ;
	
	private String LastPlay ;
	
	private String TrackState ;
	
	private String Timestamp ;

	/**
	 * Empty constructor leaves all seven fields null.
	 */
	public MemberAccount() {
		super();
	}

	/**
	 * Arguments are stored in order with no checks, so null or empty Strings are kept.
	 */
	public MemberAccount(String memberId, String integral, String level,
			String status, String lastPlay, String trackState, String timestamp) {
		super();
		MemberId = memberId;
		Integral = integral;
		Level = level;
		Status = status;
		LastPlay = lastPlay;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getMemberId() {
		return MemberId;
	}

	public void setMemberId(String memberId) {
		MemberId = memberId;
	}

	public String getIntegral() {
		return Integral;
	}

	/**
	 * Setter replaces the integral outright; it does not add to the current value.
	 */
	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getLastPlay() {
		return LastPlay;
	}

	public void setLastPlay(String lastPlay) {
		LastPlay = lastPlay;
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
		return "MemberAccount [MemberId=" + MemberId + ", Integral="
				+ Integral + ", Level=" + Level + ", Status=" + Status
				+ ", LastPlay=" + LastPlay + ", TrackState=" + TrackState
				+ ", Timestamp=" + Timestamp + "]";
	}

	
}
