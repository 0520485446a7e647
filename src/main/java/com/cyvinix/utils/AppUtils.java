/*
 * Static helpers shared across the app: request URLs built from SERVER_URL, lenient number parsing
 * that returns 0 and logs through LogUtils instead of throwing, date formatting and a network
 * check. Fixed user-facing message strings sit alongside them.
 */
package com.cyvinix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppUtils {
	/**
	 * getUrl adds no separator, so "list" becomes the base followed directly by "list".
	 */
	public static String SERVER_URL = "http://help.example/ask/";

	public static String SD_PATH = "LiuheAsk";

	/**
	 * The float 1.1f widened to double is about 1.100000023841858, not exactly 1.1.
	 */
	public static double VERSION = 1.1f;
	public static String IFLY_KEY="YOUR_IFLY_APP_ID";
	
	public static float getOSVersion() {
		return 0;
	}

	public static String getUrl(String urlStr) {
		return SERVER_URL + urlStr;
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Trims first, so " 42 " gives 42; "4.2" or "" fail, get logged and give 0, while null gives 0
	 * without a log.
	 */
	public static int parseInt(String str) {
		int i = 0;
		try {
			if (str != null) {
				i = Integer.parseInt(str.trim());
			}
		} catch (Exception e) {
			LogUtils.e(str + " can't parse to a int value:\n" + e);
		}
		return i;
	}

	public static double parseDouble(String str) {
		double i = 0;
		try {
			if (str != null) {
				i = Double.parseDouble(str.trim());
			}
		} catch (Exception e) {
			LogUtils.e(str + " can't parse to a double value:\n" + e);
		}
		return i;
	}

	public static String netErrorMsg = "获取数据失败!";

	public static String rateOk = "评分成功";

	public static String answerOk = "回复成功,您的回答需管理员审核";

	public static String commentOk = "回复成功";

	public static SimpleDateFormat yyyyMMdd_HHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 
	 * 日期格式化 yyyy-MM-dd HH:mm:ss，dt 为空时使用当前时间
	 * 
	 * @param dt
	 * @return
	 */
	public static String dateToYYYMMDDHHmmssStr(Date dt) {
		if (dt == null)
			dt = new Date(System.currentTimeMillis());
		String str = "";
		// A formatting failure is printed and the empty string is returned.
		try {
			str = yyyyMMdd_HHmmss.format(dt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 
	 * 判断网络是否连接可用
	 *
	 * @param   context
	 * @return  boolean
	 */
	public static boolean isConnected(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which the null check turns
		// into false.
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}
}
