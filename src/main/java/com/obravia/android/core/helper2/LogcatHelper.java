package com.obravia.android.core.helper2;

import android.util.Log;

public class LogcatHelper {

	private static LogcatHelper _instance;

	public static LogcatHelper get() {
		if (_instance == null) {
			_instance = new LogcatHelper();
		}
		return _instance;
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Static access for code that has no helper at hand.
	 */
	public static class Logcat {

		public static void d(String tag, String msg) {
			LogcatHelper.get().d(tag, msg);
		}
	}
}
