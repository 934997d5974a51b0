// Stand-in for Google Analytics v4's Tracker (play-services-analytics is not served here): it logs
// each hit with its tracking id and current screen name in place of dispatching it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit for " + mTrackingId + ", screen " + mScreenName + ": " + hit);
    }
}
