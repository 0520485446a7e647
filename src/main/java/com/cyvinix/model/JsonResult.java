/*
 * Wraps a server reply for JSON output: a list of rows with a total, a success flag, a numeric
 * code and a message. Constructors and static factories choose the code, with success giving
 * MSG_INFO (2) and failure giving MSG_ERROR (0) unless a code is passed in. The default
 * constructor leaves rows as an empty list, total 0, success false, code 0 and msg null.
 */
package com.cyvinix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** json 处理结果 VO 此对象用于json 格式数据的输出包装. */
public class JsonResult<T> implements Serializable {

	private static final long serialVersionUID = -3296088882358820835L;

	public static int NO = 0;

	public static int YES = 1;

	public static int MSG_TIMEOUT = -1;

	/** 错误提示信息 */
	public static int MSG_ERROR = 0;

	/** 警告提示信息 */
	public static int MSG_WARN = 1;

	/** 正常信息 */
	public static int MSG_INFO = 2;

	/** 作为返回JSON 中的数据集合 */
	private List<T> rows = new ArrayList<T>();

	/** 记录总数 */
	private int total = 0;

	/** 操作是否成功的标志 */
	private boolean success;

	/** 代码值: -1 提示超时，0 错误提示信息 ,1 警告提示信息，2 正常信息 */
	private int code;

	/** 返回信息 */
	private String msg;

	// ============== constructors ==============
	public JsonResult() {
	}

	/**
	 * Paging form: marks success with MSG_INFO and an empty message; the given list replaces the
	 * default empty one, so passing null leaves rows null.
	 */
	public JsonResult(int total, List<T> rows) {
		this.total = total;
		this.rows = rows;
		this.success = true;
		this.code = MSG_INFO;
		this.msg = "";
	}

	/**
	 * A lone string is always treated as a success message, never an error.
	 */
	public JsonResult(String msg) {
		this.success = true;
		this.code = MSG_INFO;
		this.msg = msg;
	}

	/**
	 * Fills a fixed success or failure message with the matching code, MSG_INFO or MSG_ERROR.
	 */
	public JsonResult(boolean success) {
		this.success = success;
		if (success) {
			this.code = MSG_INFO;
			this.msg = "操作成功!";
		} else {
			this.code = MSG_ERROR;
			this.msg = "操作失败!";
		}
	}

	/**
	 * The code is stored as given with no check against success, so ok(MSG_ERROR, "x") yields
	 * success true with code 0.
	 */
	public JsonResult(boolean success, int code, String msg) {
		this.success = success;
		this.code = code;
		this.msg = msg;
	}

	/**
	 * Picks the code like the boolean-only constructor but keeps the caller's message in both
	 * branches.
	 */
	public JsonResult(boolean success, String msg) {
		this.success = success;
		if (success) {
			this.code = MSG_INFO;
			this.msg = msg;
		} else {
			this.code = MSG_ERROR;
			this.msg = msg;
		}
	}

	// ============== 静态方法 ==============
	public static JsonResult<Object> fail() {
		// Only this factory is typed JsonResult<Object>; the others return a wildcard type.
		return new JsonResult<Object>(false);
	}

	public static JsonResult<?> ok() {
		return new JsonResult<Object>(true);
	}

	public static JsonResult<?> fail(String msg) {
		return new JsonResult<Object>(false, msg);
	}

	/**
	 * Goes through the String constructor, so the code is MSG_INFO.
	 */
	public static JsonResult<?> ok(String msg) {
		return new JsonResult<Object>(msg);
	}

	public static JsonResult<?> fail(int code, String msg) {
		return new JsonResult<Object>(false, code, msg);
	}

	public static JsonResult<?> ok(int code, String msg) {
		return new JsonResult<Object>(true, code, msg);
	}

	// ============== getter/setters ==============
	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "JsonResult [msg=" + msg + ", code=" + code + ", success=" + success + ", rows=" + rows + ", total="
				+ total + "]";
	}

}
