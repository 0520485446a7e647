/*
 * Stand-in for iFlytek's SpeechUtility (a cloud speech service, not rebuilt): keeps the given
 * parameters so that the app's start runs.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	static SpeechUtility utility;
	public final String params;

	SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
