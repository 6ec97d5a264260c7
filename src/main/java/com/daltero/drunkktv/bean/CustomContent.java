/*
 * Carries five String fields of a custom message: category, date, friend id, order id and business
 * id. Instances are filled either through the five-argument constructor or by setters after the
 * empty constructor; unlike the other beans here, it does not implement Serializable.
 */
package com.daltero.drunkktv.bean;

/**
 * 自定义消息内容类
 *
 */
public class CustomContent {
	//消息分类
	private String MessageCategory ;
	
	//消息时间
	private String MessageDate ;
	
	//好友ID
	private String FriendId ;
	
	//订单编号
	private String OrderId ;
	
	//业务编号
	private String BusinessId ;

	/**
	 * Empty constructor leaves every field null.
	 */
	public CustomContent() {
		super();
	}

	/**
	 * All five values are stored as given, null included.
	 */
	public CustomContent(String messageCategory, String messageDate,
			String friendId, String orderId, String businessId) {
		super();
		MessageCategory = messageCategory;
		MessageDate = messageDate;
		FriendId = friendId;
		OrderId = orderId;
		BusinessId = businessId;
	}

	public String getMessageCategory() {
		return MessageCategory;
	}

	public void setMessageCategory(String messageCategory) {
		MessageCategory = messageCategory;
	}

	public String getMessageDate() {
		return MessageDate;
	}

	/**
	 * Setter stores the date string unparsed, so its format is whatever the caller supplies.
	 */
	public void setMessageDate(String messageDate) {
		MessageDate = messageDate;
	}

	public String getFriendId() {
		return FriendId;
	}

	public void setFriendId(String friendId) {
		FriendId = friendId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getBusinessId() {
		return BusinessId;
	}

	public void setBusinessId(String businessId) {
		BusinessId = businessId;
	}

	/**
	 * toString lists all five fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CustomContent [MessageCategory=" + MessageCategory
				+ ", MessageDate=" + MessageDate + ", FriendId=" + FriendId
				+ ", OrderId=" + OrderId + ", BusinessId=" + BusinessId + "]";
	}
	
	
	
}
