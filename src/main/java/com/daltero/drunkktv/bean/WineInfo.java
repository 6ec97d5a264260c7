/*
 * Serializable wine product made of a code string and a price string; the price stays text and is
 * not parsed here.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 酒水实体：编码（W10/W30/W690/W1380）与单价
 */
public class WineInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Code;
	private String Price;

	public String getCode() {
		return Code;
	}

	public String getPrice() {
		return Price;
	}
}
