/*
 * Stand-in for iFlytek's SpeechUtility (a cloud speech service, not rebuilt): lets the app's start
 * run.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	/**
	 * Context and params are ignored; iFlytek's version sets up its SDK from params.
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
