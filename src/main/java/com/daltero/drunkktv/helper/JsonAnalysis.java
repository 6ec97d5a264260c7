/*
 * Parses server replies into FeedBack or FeedBackList wrappers with one shared Gson, binding the
 * generic element type at run time.
 */
package com.daltero.drunkktv.helper;

import com.daltero.drunkktv.bean.FeedBack;
import com.daltero.drunkktv.bean.FeedBackList;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * 接口返回数据解析
 */
public class JsonAnalysis {

	private static Gson gson = new Gson();

	/**
	 * 只解析返回结构，Result为字符串时保留，其他类型（对象、列表）置空
	 */
	public static FeedBack<String> fromJson(String json) {
		JsonObject object = gson.fromJson(json, JsonObject.class);
		JsonElement result = object.get("Result");
		// Keeps Result only when it is a JSON string. Any other value is removed, so Result comes
		// out null instead of failing to bind to String.
		if (result != null && !(result.isJsonPrimitive() && result.getAsJsonPrimitive().isString())) {
			object.remove("Result");
		}
		return gson.fromJson(object, new TypeToken<FeedBack<String>>() {}.getType());
	}

	public static <T> FeedBack<T> fromJson(String json, Class<T> cls) {
		// Builds the type FeedBack<cls> so that Result is deserialized as cls rather than as a
		// generic map.
		return gson.fromJson(json, TypeToken.getParameterized(FeedBack.class, cls).getType());
	}

	public static <T> FeedBackList<T> fromJsonList(String json, Class<T> cls) {
		return gson.fromJson(json, TypeToken.getParameterized(FeedBackList.class, cls).getType());
	}
}
