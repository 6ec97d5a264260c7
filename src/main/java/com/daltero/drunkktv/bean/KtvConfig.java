/*
 * One merchant setting, stored as a code string and a value string, read from KtvMessage's
 * Parameters list.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * KTV商家设置项实体
 */
public class KtvConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Code;
	private String Value;

	public String getCode() {
		return Code;
	}

	public String getValue() {
		return Value;
	}
}
