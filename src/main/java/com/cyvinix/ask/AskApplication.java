/*
 * Application entry point that records itself as the shared instance when the process starts. It
 * then computes a device id and initialises the push and speech SDKs.
 */
package com.cyvinix.ask;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechUtility;
import com.cyvinix.utils.AppUtils;
import com.cyvinix.utils.DeviceUUIDFactory;

public class AskApplication extends Application {
	
	public static boolean isNormalStart = false;
	public static String deviceID;//设备id
	
	public static AskApplication instance = null;
	
	public static AskApplication shareInstance() {
		// Called before onCreate has run, this creates a bare Application that the system has not
		// attached to a context.
		if (instance == null) {
			instance = new AskApplication();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		// Assigned before anything else so that shareInstance returns the system-created object.
		instance = this;
		super.onCreate();
		deviceID = new DeviceUUIDFactory(this).getDeviceUUID();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		//对相应平台appid进行设置
		SpeechUtility.createUtility(this, "appid="+AppUtils.IFLY_KEY);
	}
}
