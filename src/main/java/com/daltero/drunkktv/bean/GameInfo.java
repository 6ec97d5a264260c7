/*
 * Serializable game entry. Only the name and page URL can be read, because Id has no getter.
 */
package com.daltero.drunkktv.bean;

import java.io.Serializable;

/**
 * 游戏实体
 */
public class GameInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;
	private String Name;
	private String Url;

	public String getName() {
		return Name;
	}

	public String getUrl() {
		return Url;
	}
}
