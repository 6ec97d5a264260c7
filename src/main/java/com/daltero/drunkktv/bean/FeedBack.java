/*
 * Generic API response that carries string status fields and a Result payload of whatever type the
 * caller chooses.
 */
package com.daltero.drunkktv.bean;

/**
 * 接口返回实体
 */
public class FeedBack<T> {
	private String Success;
	private String Code;
	private String Message;
	private T Result;

	public String getSuccess() {
		return Success;
	}

	public String getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public T getResult() {
		return Result;
	}
}
