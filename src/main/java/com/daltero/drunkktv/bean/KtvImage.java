/*
 * Describes one image entry with seven String fields: an id, a class code, a quote id, a storage
 * id, a description, a track state and a timestamp. The class only stores and returns these
 * values; it resolves no image from StorageId.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 *Ktv 图片实体
 *
 */
public class KtvImage implements Serializable {
	private String Id ;
	
	private String ClassCode ;
	
	private String QuoteId ;
	
	private String StorageId ;
	
	private String Descript ;
	
	private String TrackState ;
	
	private String Timestamp ;

	/**
	 * Empty constructor leaves all seven fields null.
	 */
	public KtvImage() {
		super();
	}

	/**
	 * Seven String arguments are stored positionally, so their order must match the parameter list
	 * exactly; no value is checked.
	 */
	public KtvImage(String id, String classCode, String quoteId,
			String storageId, String descript, String trackState,
			String timestamp) {
		super();
		Id = id;
		ClassCode = classCode;
		QuoteId = quoteId;
		StorageId = storageId;
		Descript = descript;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}

	public String getQuoteId() {
		return QuoteId;
	}

	public void setQuoteId(String quoteId) {
		QuoteId = quoteId;
	}

	public String getStorageId() {
		return StorageId;
	}

	public void setStorageId(String storageId) {
		StorageId = storageId;
	}

	public String getDescript() {
		return Descript;
	}

	public void setDescript(String descript) {
		Descript = descript;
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
	 * toString lists each field in declaration order.
	 */
	@Override
	public String toString() {
		return "KtvImage [Id=" + Id + ", ClassCode=" + ClassCode
				+ ", QuoteId=" + QuoteId + ", StorageId=" + StorageId
				+ ", Descript=" + Descript + ", TrackState=" + TrackState
				+ ", Timestamp=" + Timestamp + "]";
	}
	
}
