/*
 * Gives the device one random UUID, kept in a private preferences file so that later calls and
 * later instances return the same string.
 */
package com.cyvinix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** 设备唯一标识, 首次生成后保存, 同一设备上每次都相同 */
public class DeviceUUIDFactory {
	static final String PREFS_FILE = "device_id.xml";
	static final String PREFS_DEVICE_ID = "device_id";

	SharedPreferences prefs;

	public DeviceUUIDFactory(Context context) {
		prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}

	public String getDeviceUUID() {
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		// Only the first call on a device finds no value, and commit writes at once, so the id is
		// stored before it is returned.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}
}
