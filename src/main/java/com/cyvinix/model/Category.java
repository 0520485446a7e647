/*
 * Holds one question category with its id, its parent's pid and its display name.
 */
package com.cyvinix.model;

/** 问题分类, pid 为 0 的是顶层分类 */
public class Category {
	private int id;
	private int pid;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
