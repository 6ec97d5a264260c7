/*
 * Holds one stored push message: its id, title, body and an optional CustomContent that supplies
 * the display date.
 */
package com.daltero.drunkktv.bean;

/**
 * 消息中心的一条推送消息（本地消息表中的一行）
 */
public class Message {
	private Integer msg_id;
	private String msg_title;
	private String msg_body;
	private CustomContent msg_customContent;

	/** msgCode（0 未读，1 已读）只用于查询，不保存 */
	public Message(Integer msgId, String msgTitle, String msgBody, CustomContent customContent, String msgCode) {
		msg_id = msgId;
		msg_title = msgTitle;
		msg_body = msgBody;
		msg_customContent = customContent;
	}

	/**
	 * Unboxes the stored Integer, so a null id throws NullPointerException here.
	 */
	public int getMsg_id() {
		return msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_body() {
		return msg_body;
	}

	public CustomContent getMsg_customContent() {
		return msg_customContent;
	}
}
