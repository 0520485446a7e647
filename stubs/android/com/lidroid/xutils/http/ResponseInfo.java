/*
 * Replacement for xUtils 2's ResponseInfo (not served by any registry): the body of an answered
 * request.
 */
package com.lidroid.xutils.http;

/**
 * Carries only the result, unlike xUtils 2, which also gives the status code and headers.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
