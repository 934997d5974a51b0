package com.obravia.android.services.analytics.google.v4;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.services.analytics.AnalyticsService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Any track call needs init to have run first, because mTracker is only assigned there. Each
 * global dimension is sent under its 1-based position in mGlobalCustomDimensions.
 */
public class AnalyticsV4Service implements AnalyticsService {

	// The tracker being used to send the analytics requests
	private Tracker mTracker;

	// Application Context
	private Context mContext;

	// The list of dimensions to send as global dimensions
	@Nullable
	private List<String> mGlobalCustomDimensions;

	// The Google Analytics ID, needed to create the tracker
	private String mGaId;

	/**
	 * Creates a new AnalyticsV4Service using the passed in context and analytics key.
	 *
	 * @param context An object with access to application resources.
	 * @param gaId    The Google Analytics ID for Version 4 of the Google Analytics API.
	 */
	public AnalyticsV4Service(@NonNull Context context, @NonNull String gaId) {
		// init builds the GoogleAnalytics instance from this stored context, not from the context
		// passed to init.
		this.mContext = context;
		this.mGaId = gaId;
	}

	/**
	 * Initialises the Google Analytics Service. After being called, the service should be ready to process analytics
	 * events and screen tracking.
	 *
	 * @param context An object with access to application resources.
	 */
	@Override
	public void init(@NonNull Context context) {
		// Initialise Google Analytics
		GoogleAnalytics ga = GoogleAnalytics.getInstance(mContext);
		// Hits are queued on the device and dispatched every 30 seconds rather than one at a time.
		ga.setLocalDispatchPeriod(30);

		// Get a tracker
		mTracker = ga.newTracker(mGaId);
	}

	/**
	 * Sets the available global dimensions for Google Analytics.
	 *
	 * @param globalDimensions A String array containing the global dimensions you wish to dispatch
	 *                         with your requests.
	 *                         Warning: This will override previous declared dimensions. If you wish
	 *                         to add dimensions to existing ones, see addDimension(String).
	 */
	public void setDimensions(@NonNull String[] globalDimensions) {

		// Add the supplied array as the global dimensions list (a modifiable copy)
		mGlobalCustomDimensions = new ArrayList<String>(Arrays.asList(globalDimensions));
	}

	/**
	 * Sets the available global dimensions for Google Analytics.
	 *
	 * @param globalDimensions A String list containing the global dimensions you wish to dispatch
	 *                         with your requests.
	 *                         Warning: This will override previous declared dimensions. If you wish
	 *                         to add dimensions to existing ones, see addDimension(String).
	 */
	public void setDimensions(@NonNull List<String> globalDimensions) {
		// The caller's list is kept, not copied, so later addDimension and removeDimension calls
		// change that same list. An unmodifiable list makes them throw.
		mGlobalCustomDimensions = globalDimensions;
	}

	/**
	 * Adds a global dimension for Google Analytics.
	 *
	 * @param dimension A global dimension you wish to dispatch with your request.
	 */
	@Override
	public void addDimension(@NonNull String dimension) {
		// Created on first use, so dimensions can be added without a prior setDimensions call.
		if (mGlobalCustomDimensions == null) {
			mGlobalCustomDimensions = new ArrayList<String>();
		}

		// Each value is added at most once, so it holds a single index. Lists given to
		// setDimensions are not deduplicated.
		if (!mGlobalCustomDimensions.contains(dimension)) {
			mGlobalCustomDimensions.add(dimension);
		}
	}

	/**
	 * Removes a global dimension for Google Analytics.
	 *
	 * @param dimension A global dimension you wish to remove from being dispatched with your request.
	 */
	@Override
	public void removeDimension(@NonNull String dimension) {
		// Removing an entry shifts every later entry down one index. For example, removing "a"
		// from ["a","b"] makes "b" dimension 1 instead of 2. Only the first occurrence is removed.
		if (mGlobalCustomDimensions != null && mGlobalCustomDimensions.contains(dimension)) {
			mGlobalCustomDimensions.remove(dimension);
		}
	}

	/**
	 * Track an analytics event with a given category and action.
	 *
	 * @param category The event category these statistics should be grouped together under.
	 * @param action   The event action these statistics should be grouped together with.
	 */
	@Override
	public void trackEvent(String category, String action) {
		// Build an event hit and dispatch it
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action);

		// Add the global dimensions to the event builder
		addGlobalDimensionsToBuilder(eventBuilder);

		// Build the event hit
		Map<String, String> hit = eventBuilder.build();

		// Dispatch the event
		mTracker.send(hit);
	}

	/**
	 * Track an analytics event with a given category, action and label.
	 *
	 * @param category The event category these statistics should be grouped together under.
	 * @param action   The event action these statistics should be grouped together with.
	 * @param label    The event label describing these statistics.
	 */
	@Override
	public void trackEvent(String category, String action, String label) {
		// Build an event hit and dispatch it
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label);

		// Add the global dimensions to the event builder
		addGlobalDimensionsToBuilder(eventBuilder);

		// Build the event hit
		Map<String, String> hit = eventBuilder.build();

		// Dispatch the event
		mTracker.send(hit);
	}

	/**
	 * Track an analytics event with a given category, action, label and value.
	 *
	 * @param category The event category these statistics should be grouped together under.
	 * @param action   The event action these statistics should be grouped together with.
	 * @param label    The event label describing these statistics.
	 * @param value    The calculated value for these statistics.
	 */
	@Override
	public void trackEvent(String category, String action, String label, long value) {
		// Build an event hit and dispatch it
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value);

		// Add the global dimensions to the event builder
		addGlobalDimensionsToBuilder(eventBuilder);

		// Build the event hit
		Map<String, String> hit = eventBuilder.build();

		// Dispatch the event
		mTracker.send(hit);
	}

	/**
	 * Track a screen view using a custom path as the screen name.
	 *
	 * @param trackedObject An object (generally an Activity or Fragment); not used by this implementation.
	 * @param path          The screen name to track.
	 */
	@Override
	public void trackScreen(@Nullable Object trackedObject, String path) {
		// The screen name is set on the tracker before sending, so the view hit carries it. It
		// also stays on the tracker for later hits, including events.
		mTracker.setScreenName(path);

		// Build a screen view hit and dispatch it
		HitBuilders.AppViewBuilder screenViewBuilder = new HitBuilders.AppViewBuilder();

		// Add the global dimensions to the screen view builder
		addGlobalDimensionsToBuilder(screenViewBuilder);

		// Build the screen view hit
		Map<String, String> hit = screenViewBuilder.build();

		// Dispatch the screen view
		mTracker.send(hit);
	}

	/**
	 * Track a screen view using a custom path.
	 *
	 * @param path The screen name to track.
	 */
	@Override
	public void trackScreen(String path) {
		// The tracked object is not used, so null is passed.
		trackScreen(null, path);
	}

	/**
	 * Adds the global custom dimensions to the given Analytics EventBuilder instance.
	 *
	 * @param eventBuilder The EventBuilder to add the global dimensions to.
	 */
	private void addGlobalDimensionsToBuilder(@NonNull HitBuilders.EventBuilder eventBuilder) {
		if (mGlobalCustomDimensions == null) {
			return;
		}

		// The list position gives the dimension index: ["a","b"] sends dimension 1 = "a" and
		// dimension 2 = "b".
		for (int i = 0; i < mGlobalCustomDimensions.size(); i++) {
			String customDimension = mGlobalCustomDimensions.get(i);

			// A null entry is skipped but still takes up its index, so later entries keep their
			// numbers.
			if (customDimension != null) {
				// Custom dimension indices start at 1
				eventBuilder.setCustomDimension(i + 1, customDimension);
			}
		}
	}

	/**
	 * Adds the global custom dimensions to the given Analytics AppViewBuilder instance.
	 *
	 * @param screenViewBuilder The AppViewBuilder to add the global dimensions to.
	 */
	private void addGlobalDimensionsToBuilder(@NonNull HitBuilders.AppViewBuilder screenViewBuilder) {
		if (mGlobalCustomDimensions == null) {
			return;
		}

		// Same 1-based mapping as the event overload; the two must stay in step so events and
		// screen views use the same indices.
		for (int i = 0; i < mGlobalCustomDimensions.size(); i++) {
			String customDimension = mGlobalCustomDimensions.get(i);

			if (customDimension != null) {
				// Custom dimension indices start at 1
				screenViewBuilder.setCustomDimension(i + 1, customDimension);
			}
		}
	}
}
