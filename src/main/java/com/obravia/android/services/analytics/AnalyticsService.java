/*
 * Contract for an analytics backend that sends screen views and events, each with an optional
 * label and value, alongside global dimensions added and removed by name. init takes the Context
 * the backend needs.
 */
package com.obravia.android.services.analytics;

import android.content.Context;

/**
 * An analytics backend: screens and events, sent with global dimensions.
 */
public interface AnalyticsService {

	void init(Context context);

	void addDimension(String dimension);

	void removeDimension(String dimension);

	void trackEvent(String category, String action);

	void trackEvent(String category, String action, String label);

	void trackEvent(String category, String action, String label, long value);

	void trackScreen(Object trackedObject, String path);

	void trackScreen(String path);
}
