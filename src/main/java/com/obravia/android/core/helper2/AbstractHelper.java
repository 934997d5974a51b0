/*
 * Gives every helper its own map of named parameters, where a later setParam with the same name
 * replaces the value, and the application Context that HelperManager keeps, which stays null until
 * HelperManager.init has run.
 */
package com.obravia.android.core.helper2;

import android.content.Context;

import java.util.HashMap;

/**
 * Base of the helpers: named params and the HelperManager's context.
 */
public abstract class AbstractHelper {

	private HashMap<String, Object> mParams = new HashMap<String, Object>();

	public void setParam(String name, Object value) {
		mParams.put(name, value);
	}

	public boolean hasParam(String name) {
		return mParams.containsKey(name);
	}

	public Object getParam(String name) {
		return mParams.get(name);
	}

	public Context getContext() {
		return HelperManager.getContext();
	}
}
