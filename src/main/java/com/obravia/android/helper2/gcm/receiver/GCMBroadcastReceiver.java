package com.obravia.android.helper2.gcm.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.GCMHelper;

/**
 * Hands each push intent to the service named by the GCMHelper namespace, holding a wake lock
 * until that service calls completeWakefulIntent.
 */
@SuppressWarnings("deprecation")
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
	private static final String TAG = "obravia_gcm";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogcatHelper.get().d(TAG, "Push intent received");
		ComponentName service = new ComponentName(context.getPackageName(), GCMHelper.get().getCustomGCMIntentServiceName());
		startWakefulService(context, intent.setComponent(service));
	}
}
