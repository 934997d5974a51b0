/*
 * Lazily created singleton that reads the device's ANDROID_ID through HelperManager's Context, so
 * HelperManager.init must have run before getDeviceId is called.
 */
package com.obravia.android.core.helper2;

import android.provider.Settings;

public class DeviceHelper extends AbstractHelper {

	private static DeviceHelper _instance;

	public static DeviceHelper get() {
		if (_instance == null) {
			_instance = new DeviceHelper();
		}
		return _instance;
	}

	/**
	 * The device's ANDROID_ID (null where the device has none).
	 */
	public String getDeviceId() {
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
