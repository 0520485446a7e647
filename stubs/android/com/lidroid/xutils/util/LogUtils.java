/*
 * Replacement for xUtils 2's LogUtils (not served by any registry): writes to the Android log.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	/**
	 * A fixed tag, where xUtils 2 builds it from the caller.
	 */
	public static String TAG = "ask";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
