/*
 * Records one game points entry: which account and game it concerns, the play id, an entry type,
 * the Integral amount and a summary, plus track state and timestamp. Every field, including
 * Integral and Datetime, is a String, so numeric or date handling is left to callers; for example,
 * a value "120" must be parsed before it can be added to a total.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 游戏积分流水实体
 *
 */
public class GamePointsFlow implements Serializable {
	private static final long serialVersionUID = 1L;

	private String Id ;
	
	private String Datetime ;
	
	private String AccountId ;
	
	private String GameId ;
	
	private String GameName ;
	
	private String PlayId ;
	
	private String Type ;
	
	private String Integral ;
	
	private String Summary ;
	
	private String TrackState ;
	
	private String Timestamp ;

	/**
	 * Empty constructor leaves all eleven fields null.
	 */
	public GamePointsFlow() {
		super();
	}

	/**
	 * Eleven String arguments are stored positionally; swapping two of them still compiles because
	 * all share one type.
	 */
	public GamePointsFlow(String id, String datetime, String accountId,
			String gameId, String gameName, String playId, String type,
			String integral, String summary, String trackState, String timestamp) {
		super();
		Id = id;
		Datetime = datetime;
		AccountId = accountId;
		GameId = gameId;
		GameName = gameName;
		PlayId = playId;
		Type = type;
		Integral = integral;
		Summary = summary;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getDatetime() {
		return Datetime;
	}

	/**
	 * Datetime is stored as given; no format is enforced here.
	 */
	public void setDatetime(String datetime) {
		Datetime = datetime;
	}

	public String getAccountId() {
		return AccountId;
	}

	public void setAccountId(String accountId) {
		AccountId = accountId;
	}

	public String getGameId() {
		return GameId;
	}

	public void setGameId(String gameId) {
		GameId = gameId;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public String getPlayId() {
		return PlayId;
	}

	public void setPlayId(String playId) {
		PlayId = playId;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIntegral() {
		return Integral;
	}

	/**
	 * Setter accepts any String, so a non-numeric integral is stored as is.
	 */
	public void setIntegral(String integral) {
		Integral = integral;
	}

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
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
	 * toString includes every field, in declaration order.
	 */
	@Override
	public String toString() {
		return "GamePointsFlow [Id=" + Id + ", Datetime=" + Datetime
				+ ", AccountId=" + AccountId + ", GameId=" + GameId
				+ ", GameName=" + GameName + ", PlayId=" + PlayId + ", Type="
				+ Type + ", Integral=" + Integral + ", Summary=" + Summary
				+ ", TrackState=" + TrackState + ", Timestamp=" + Timestamp
				+ "]";
	}
	
}
