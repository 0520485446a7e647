/*
 * Replacement for xUtils 2's HttpException (not served by any registry): a failed request, with
 * the HTTP status code where the server answered.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	int exceptionCode;

	public HttpException(int code, String msg, Throwable cause) {
		super(msg, cause);
		exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
