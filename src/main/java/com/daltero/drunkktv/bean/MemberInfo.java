/*
 * Serializable member profile in which every field is a string. The empty constructor leaves all
 * fields null, and the five-argument one fills only mobile, nickname, head, city and district.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 会员信息实体
 */
public class MemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Mobile;
	private String Nickname;
	private String Name;
	private String Head;
	private String Province;
	private String City;
	private String District;
	private String Wechat;
	private String EMail;
	/** 0 普通会员，1 需提醒购买存酒，2 不再提醒 */
	private String Flag;

	public MemberInfo() {
		super();
	}

	/**
	 * Id, name, province, WeChat, email and Flag stay null when the object is built this way.
	 */
	public MemberInfo(String mobile, String nickname, String head, String city, String district) {
		super();
		Mobile = mobile;
		Nickname = nickname;
		Head = head;
		City = city;
		District = district;
	}

	public String getId() {
		return Id;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getName() {
		return Name;
	}

	public String getHead() {
		return Head;
	}

	public String getProvince() {
		return Province;
	}

	public String getCity() {
		return City;
	}

	public String getDistrict() {
		return District;
	}

	public String getWechat() {
		return Wechat;
	}

	public String getEMail() {
		return EMail;
	}

	/**
	 * Flag is a code string, not a number, so compare it as text against the values listed in its
	 * field comment.
	 */
	public String getFlag() {
		return Flag;
	}
}
