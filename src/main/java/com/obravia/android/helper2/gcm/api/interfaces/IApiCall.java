package com.obravia.android.helper2.gcm.api.interfaces;

import android.content.Context;

import com.obravia.android.helper2.gcm.api.model.BasicApiCall;

/**
 * A call sent by ApiManager.doCall. It is posted only when hasAllRequiredFields returns true.
 */
public interface IApiCall {

	Boolean hasAllRequiredFields(); 
	void onSuccess(Context context);
	/** Should return the gson json object of the object implementing this interface */
	String getJson();
	/**
	 * URL that doCall posts getJson() to.
	 */
	String getApiUrl();
	/** Because we store them in a cached arraylist, we need all info from two posts, if a new one comes in,
	 * we should get everything from both into one api call, so the user sees the most fresh info all the time. 
	 * Make sure this is accurate for the call you are working on.
	 *Note for all fields "other" - use @Nullable annotations!
	 */
	BasicApiCall merge(BasicApiCall me, BasicApiCall other);
}
