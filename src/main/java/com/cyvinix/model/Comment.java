/*
 * Read-only holder for one comment's nickname, time and text.
 */
package com.cyvinix.model;

/** 评论, cDate 以秒计 */
public class Comment {
	private String nickname;
	private long cDate;
	private String comment;

	public String getNickname() {
		return nickname;
	}

	public long getcDate() {
		return cDate;
	}

	public String getComment() {
		return comment;
	}
}
