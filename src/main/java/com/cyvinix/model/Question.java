/*
 * Read-only row of a question list: title, asker, posting time, category name, comment count and
 * average rating, with no setters.
 */
package com.cyvinix.model;

import java.util.Date;

/** 问题列表中的一个问题 */
public class Question {
	private int id;
	private String title;
	private String nickname;
	private Date time;
	private String cateName;
	/** 评论数 */
	private int answered;
	/** 平均评分 */
	private float rate;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getNickname() {
		return nickname;
	}

	public Date getTime() {
		return time;
	}

	public String getCateName() {
		return cateName;
	}

	public int getAnswered() {
		return answered;
	}

	public float getRate() {
		return rate;
	}
}
