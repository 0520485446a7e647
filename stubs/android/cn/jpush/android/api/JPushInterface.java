/*
 * Stand-in for the JPush push service's client (a push service, not rebuilt): it receives no
 * pushes; it only keeps the alias the app registers so that the app's code runs.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static String alias;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context ctx) {
	}

	/**
	 * The callback is ignored, while JPush calls it with the outcome of setting the alias.
	 */
	public static void setAliasAndTags(Context ctx, String alias, Set<String> tags, Object callback) {
		JPushInterface.alias = alias;
	}
}
