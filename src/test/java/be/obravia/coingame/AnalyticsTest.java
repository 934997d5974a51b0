/*
 * Checks the hits that AnalyticsV4Service sends by reading, through ShadowLog, the messages its
 * Tracker logs under the "Tracker" tag, one per hit. Each line names the tracking id, the current
 * screen and the hit's fields in order.
 */
package be.obravia.coingame;

import static org.junit.Assert.assertEquals;

import com.obravia.android.services.analytics.google.v4.AnalyticsV4Service;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AnalyticsTest extends AppTestSupport {

	private static List<String> hits() {
		return ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void activityTracksItsScreen() {
		// The network is taken away before the activity starts its push helper.
		setConnected(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		// setup runs onCreate and onResume, and only onResume tracks, so exactly one screenview is
		// expected.
		assertEquals(Arrays.asList("hit for UA-00000000-1, screen Main: {hitType=screenview}"), hits());
	}

	@Test
	public void eventsCarryTheirFieldsAndTheGlobalDimensionsByPosition() {
		AnalyticsV4Service analytics = new AnalyticsV4Service(mApp, "UA-1");
		analytics.init(mApp);
		// The null at index 1 is skipped but still takes its place: "a" goes out as dimension1 and
		// "c" as dimension3, with no dimension2.
		analytics.setDimensions(new String[] {"a", null, "c"});
		analytics.trackEvent("game", "start");
		analytics.trackEvent("game", "coin", "gold");
		analytics.trackEvent("game", "score", "level 1", 42);
		assertEquals(Arrays.asList(
				"hit for UA-1, screen null: {hitType=event, category=game, action=start, dimension1=a, dimension3=c}",
				"hit for UA-1, screen null: {hitType=event, category=game, action=coin, label=gold, dimension1=a, dimension3=c}",
				"hit for UA-1, screen null: {hitType=event, category=game, action=score, label=level 1, value=42, dimension1=a, dimension3=c}"), hits());
	}

	@Test
	public void addedDimensionsAreKeptOnceAndRemovingOneShiftsTheLaterOnes() {
		AnalyticsV4Service analytics = new AnalyticsV4Service(mApp, "UA-1");
		analytics.init(mApp);
		analytics.setDimensions(new ArrayList<>(Arrays.asList("a", "b")));
		analytics.addDimension("b");
		analytics.addDimension("c");
		// "b" is already present and is not added twice, so the list is [a, b, c]; removing "a"
		// moves "b" to dimension1 and "c" to dimension2. Once trackScreen("Shop") has run, the
		// event hit carries the same screen.
		analytics.removeDimension("a");
		analytics.trackScreen("Shop");
		analytics.trackEvent("shop", "open");
		assertEquals(Arrays.asList(
				"hit for UA-1, screen Shop: {hitType=screenview, dimension1=b, dimension2=c}",
				"hit for UA-1, screen Shop: {hitType=event, category=shop, action=open, dimension1=b, dimension2=c}"), hits());
	}
}
