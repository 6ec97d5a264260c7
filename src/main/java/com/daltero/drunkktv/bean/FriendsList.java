/*
 * Describes one friendship record between an owner and a friend: each side appears both as an id
 * String and as a nested MemberInfo, alongside the request message, ask and confirm dates, an int
 * Status, a remark name, a track state and a timestamp. The object is a plain container; nothing
 * here keeps OwnerId in step with OwnerMember or FriendId with FriendMember, so setting one leaves
 * the other unchanged.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/*
 *好友列表实体
 *
 */
public class FriendsList implements Serializable {
	/**
	 * Fixed serial version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;

	private String Id ;
	
	private String OwnerId ;
	
	private MemberInfo OwnerMember ;
	
	private String FriendId ;
	
	private MemberInfo FriendMember ;
	
	private String Message ;
	
	private String AskDate ;
	
	private int Status ;
	
	private String ConfrimDate ;
	
	private String RemarkName ;
	
	private String TrackState ;
	
	private String Timestamp ;

	/**
	 * Empty constructor leaves Status at 0 and every reference field null.
	 */
	public FriendsList() {
		super();
	}

	/**
	 * Twelve arguments are stored in order; the two MemberInfo objects are kept by reference, so
	 * later changes to them show through the getters.
	 */
	public FriendsList(String id, String ownerId, MemberInfo ownerMember,
			String friendId, MemberInfo friendMember, String message,
			String askDate, int status, String confrimDate, String remarkName,
			String trackState, String timestamp) {
		super();
		Id = id;
		OwnerId = ownerId;
		OwnerMember = ownerMember;
		FriendId = friendId;
		FriendMember = friendMember;
		Message = message;
		AskDate = askDate;
		Status = status;
		ConfrimDate = confrimDate;
		RemarkName = remarkName;
		TrackState = trackState;
		Timestamp = timestamp;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getOwnerId() {
		return OwnerId;
	}

	public void setOwnerId(String ownerId) {
		OwnerId = ownerId;
	}

	public MemberInfo getOwnerMember() {
		return OwnerMember;
	}

	public void setOwnerMember(MemberInfo ownerMember) {
		OwnerMember = ownerMember;
	}

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String friendId) {
		FriendId = friendId;
	}

	public MemberInfo getFriendMember() {
		return FriendMember;
	}

	public void setFriendMember(MemberInfo friendMember) {
		FriendMember = friendMember;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getAskDate() {
		return AskDate;
	}

	public void setAskDate(String askDate) {
		AskDate = askDate;
	}

	/**
	 * Status is the only int field, so an unset value reads back as 0 rather than null.
	 */
	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getConfrimDate() {
		return ConfrimDate;
	}

	public void setConfrimDate(String confrimDate) {
		ConfrimDate = confrimDate;
	}

	public String getRemarkName() {
		return RemarkName;
	}

	public void setRemarkName(String remarkName) {
		RemarkName = remarkName;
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
	 * toString nests both MemberInfo toString outputs, so the string can grow long.
	 */
	@Override
	public String toString() {
		return "FriendsList [Id=" + Id + ", OwnerId=" + OwnerId
				+ ", OwnerMember=" + OwnerMember + ", FriendId=" + FriendId
				+ ", FriendMember=" + FriendMember + ", Message=" + Message
				+ ", AskDate=" + AskDate + ", Status=" + Status
				+ ", ConfrimDate=" + ConfrimDate + ", RemarkName=" + RemarkName
				+ ", TrackState=" + TrackState + ", Timestamp=" + Timestamp
				+ "]";
	}

	
	
}
