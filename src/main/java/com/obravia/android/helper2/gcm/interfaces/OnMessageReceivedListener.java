/*
 * Callback contract: one method receives a Context and the message Intent.
 */
package com.obravia.android.helper2.gcm.interfaces;

import android.content.Context;
import android.content.Intent;

public interface OnMessageReceivedListener {
	
	public void onMessageReceived(Context c, Intent intent);

}
