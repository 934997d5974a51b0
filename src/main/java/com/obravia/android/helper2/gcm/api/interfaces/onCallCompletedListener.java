/*
 * Callback that reports whether a call succeeded.
 */
package com.obravia.android.helper2.gcm.api.interfaces;

public interface onCallCompletedListener {
	void onCallCompleted(Boolean success); 

}
