package be.obravia.coingame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric, its host here (the README's start command; the default test run
 * skips it): launches the launcher activity and keeps it running for -Dseconds (default 15) while
 * its background work goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinGameLauncher {

	@Test
	public void run() throws InterruptedException {
		Robolectric.buildActivity(MainActivity.class).setup();
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 15);
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}
}
