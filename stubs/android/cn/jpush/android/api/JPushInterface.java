/*
 * Stand-in for the JPush push service's client (a push service, not rebuilt): it receives no
 * pushes; it only keeps what the app hands it so that the app's code runs.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static boolean debugMode;
	public static Context context;
	public static String alias;
	public static Set<String> tags;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context ctx) {
		context = ctx;
	}

	public static void setAliasAndTags(Context ctx, String alias, Set<String> tags, Object callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}
}
