/*
 * Converts between JSON and objects through one shared Gson that reads and writes every Date in
 * DATE_FORMAT.
 */
package com.cyvinix.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/** json 与对象互转, 日期格式与服务器一致 */
public class JsonUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	static Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	/** null when the text does not parse */
	public static <T> T toJsonResult(String json, TypeToken<T> type) {
		try {
			return gson.fromJson(json, type.getType());
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Unlike toJsonResult, this lets a JsonParseException reach the caller.
	 */
	public static <T> T toObj(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
