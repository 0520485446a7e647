/*
 * Joins the word results of a speech recognizer into one string.
 */
package com.cyvinix.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 解析语音听写结果 */
public class JsonParser {

	/** The words of a recognizer result, {"ws":[{"cw":[{"w":"..."}]}, ...]}, in order. */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 只取第一个候选词
				ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// On bad or partial JSON the words gathered so far are still returned, and an empty
			// string if nothing parsed.
			e.printStackTrace();
		}
		return ret.toString();
	}
}
