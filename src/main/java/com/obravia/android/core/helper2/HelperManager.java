package com.obravia.android.core.helper2;

import android.content.Context;

/**
 * Keeps the application Context that every helper works with. The app's Application sets it.
 */
public class HelperManager {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}
