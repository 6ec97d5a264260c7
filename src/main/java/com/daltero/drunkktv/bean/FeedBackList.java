/*
 * API response whose Result is a list of the caller's type; unlike FeedBack it has no Code field.
 */
package com.daltero.drunkktv.bean;

import java.util.List;

/**
 * 接口返回列表实体
 */
public class FeedBackList<T> {
	private String Success;
	private String Message;
	private List<T> Result;

	public String getSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}

	public List<T> getResult() {
		return Result;
	}
}
