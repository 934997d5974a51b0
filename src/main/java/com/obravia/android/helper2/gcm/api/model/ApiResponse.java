package com.obravia.android.helper2.gcm.api.model;

/**
 * The HTTP status code of an api call.
 */
public class ApiResponse {

	private int mResponseCode;

	public ApiResponse(int responseCode) {
		mResponseCode = responseCode;
	}

	public int getResponseCode() {
		return mResponseCode;
	}
}
