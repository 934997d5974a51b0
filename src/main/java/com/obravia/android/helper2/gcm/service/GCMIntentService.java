/*
 * Handles Google Cloud Messaging intents passed on from a wakeful broadcast receiver. It reads the
 * message type from the intent, logs send errors and deleted-message notices, and hands ordinary
 * messages to GCMManager.onMessage. It ends by calling GCMBroadcastReceiver.completeWakefulIntent
 * with the same intent. IntentService runs onHandleIntent on a worker thread, one intent at a
 * time.
 */
package com.obravia.android.helper2.gcm.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.manager.GCMManager;
import com.obravia.android.helper2.gcm.receiver.GCMBroadcastReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    public static final String PREFS_NAME = "gcm_prefs";
    public static final String PREFS_PUSHID = "pushId";
    private static final String TAG = "obravia_gcm";

    public GCMIntentService() {
        super("ObraviaIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogcatHelper.get().d(TAG, "Received deleted messages notification");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras is skipped entirely, so nothing is logged or forwarded, but the
        // wake lock below is still released.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                LogcatHelper.get().d(TAG, "Errors received " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                LogcatHelper.get().d(TAG, "Messages deleted " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                LogcatHelper.get().d(TAG, "Pushes received !" + extras.toString());
                // Only this branch passes data on, and the manager gets the service as its context
                // together with the original intent and its extras.
                GCMManager.get(this).onMessage(this, intent);
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
}
