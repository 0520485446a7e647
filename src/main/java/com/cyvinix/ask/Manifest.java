package com.cyvinix.ask;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
	/**
	 * Holds the custom permission names the app declares, as strings.
	 */
	public static final class permission {
		/**
		 * 接收 SDK 消息推送的权限
		 */
		public static final String JPUSH_MESSAGE = "com.cyvinix.ask.permission.JPUSH_MESSAGE";
	}
}
