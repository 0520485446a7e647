/*
 * Read-only details of one question: asker, time, title, rating, the path of its content page and
 * its related questions.
 */
package com.cyvinix.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Date;
import java.util.List;

/** 问题详情 */
public class QuestionDetail {
	private String nickname;
	private Date time;
	private String title;
	private float rate;
	/** 问题内容页面, SERVER_URL 下的路径 */
	private String contentUrl;
	/** 相关问题; untyped, so Gson gives LinkedTreeMap rows whose numbers are Double */
	@SuppressWarnings("rawtypes")
	private List relation;

	public String getNickname() {
		return nickname;
	}

	public Date getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public float getRate() {
		return rate;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	/**
	 * Only the list's type is cast, not its rows, so a numeric value is still a Double at run time
	 * even though it is typed here as String.
	 */
	@SuppressWarnings("unchecked")
	public List<LinkedTreeMap<String, String>> getRelation() {
		return relation;
	}
}
