/*
 * Pairs a MemberInfo with a friend id, a remark name and sort letters, all read and written
 * through plain getters and setters.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 好友信息实体
 *
 */
public class ContactsInfo implements Serializable {
	/**
	 * Fixed serialization version, so serialized forms stay readable while the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private MemberInfo memberInfo ;
	
	private String sortLetters;  //显示数据拼音的首字母
	
	private String friendId ;
	
	private String remarkName ;

	public ContactsInfo() {
		super();
	}

	/**
	 * Each argument is stored as given; memberInfo is kept by reference, not copied.
	 */
	public ContactsInfo(MemberInfo memberInfo, String sortLetters,
			String friendId, String remarkName) {
		super();
		this.memberInfo = memberInfo;
		this.sortLetters = sortLetters;
		this.friendId = friendId;
		this.remarkName = remarkName;
	}

	public MemberInfo getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	/**
	 * toString embeds memberInfo's own toString output.
	 */
	@Override
	public String toString() {
		return "ContactsInfo [memberInfo=" + memberInfo + ", sortLetters="
				+ sortLetters + ", friendId=" + friendId + ", remarkName="
				+ remarkName + "]";
	}
	
}
