/*
 * Replacement for xUtils 2's RequestParams (not served by any registry): query parameters (a name
 * may repeat) and body files, sent by HttpUtils.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	List<String[]> queryStringParams = new ArrayList<String[]>();
	Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	/** Name=value pairs in the order they were added. */
	public List<String> getQueryStringParams() {
		// Joins each pair as name=value with no URL encoding, where xUtils 2 returns the pairs as
		// NameValuePair objects.
		List<String> list = new ArrayList<String>();
		for (String[] p : queryStringParams) {
			list.add(p[0] + "=" + p[1]);
		}
		return list;
	}

	public List<String[]> getQueryParams() {
		return queryStringParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
