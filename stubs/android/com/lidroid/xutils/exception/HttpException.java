/*
 * Replacement for xUtils 2's HttpException (not served by any registry): a failed request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no status code, unlike xUtils' HttpException, whose getExceptionCode gives a refused
	 * request's HTTP status.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
