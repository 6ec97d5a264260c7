/*
 * Serializable merchant profile whose name, status, region, address, phone, intro and coordinates
 * are all strings, plus a list of KtvConfig settings. Latitude and longitude stay text, so callers
 * must parse them before using them as numbers.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;
import java.util.List;

/**
 * KTV商家信息实体
 */
public class KtvMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Name;
	/** 0 已认证 */
	private String Status;
	private String Province;
	private String City;
	private String District;
	private String Address;
	private String ServiceTel;
	private String Intro;
	private String Latitude;
	private String Longitude;
	/** 商家设置，如 OrderMobileVerify */
	private List<KtvConfig> Parameters;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getStatus() {
		return Status;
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

	public String getAddress() {
		return Address;
	}

	public String getServiceTel() {
		return ServiceTel;
	}

	public String getIntro() {
		return Intro;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	/**
	 * Returns the stored list itself, so a caller's changes affect this object; it is null if
	 * nothing set it.
	 */
	public List<KtvConfig> getParameters() {
		return Parameters;
	}
}
