/*
 * Reacts to a broadcast by logging it. When GCMHelper reports that its required parameters are
 * present, it calls onAppResumed; otherwise it only logs that they are missing.
 */
package com.obravia.android.helper2.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.GCMHelper;

import java.util.Locale;

public class LocalChangedBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "obravia_gcm";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogcatHelper.get().d(TAG, "Local changed");
        // Checking first keeps onAppResumed from running before the helper has its parameters.
        if(GCMHelper.get().hasRequiredParamters()) {
            GCMHelper.get().onAppResumed();
        } else {
            LogcatHelper.get().d(TAG, "Local changed, helper doesn't have required params");
        }

    }

    private String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

}
