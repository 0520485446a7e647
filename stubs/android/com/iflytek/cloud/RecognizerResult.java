/*
 * Stand-in for iFlytek's RecognizerResult (a cloud speech service, not rebuilt): a result in the
 * recognizer's JSON form.
 */
package com.iflytek.cloud;

public class RecognizerResult {
	String resultString;

	public RecognizerResult(String json) {
		resultString = json;
	}

	public String getResultString() {
		return resultString;
	}
}
