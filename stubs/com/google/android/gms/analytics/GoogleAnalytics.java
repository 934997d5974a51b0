// Stand-in for Google Analytics v4 of Google Play services (play-services-analytics is not served
// here, and its collection server can't be reached): it makes the trackers.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
        // hits are logged as they are sent: there is nothing to dispatch later
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
