/*
 * Base for the app tests. Each test gets the Robolectric application and its ConnectivityManager,
 * and the active network is saved so tests can switch connectivity off and back on. After each
 * test it lets queued serial AsyncTasks and any running ApiQueue send finish, then clears, by
 * reflection, the _instance field of each push singleton. Its helpers read private fields by
 * reflection and wait in real time while idling the main looper, because the push code runs on
 * background threads and posts its results to the main looper.
 */
package be.obravia.coingame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.obravia.android.helper2.gcm.GCMHelper;
import com.obravia.android.helper2.gcm.api.manager.ApiManager;
import com.obravia.android.helper2.gcm.api.util.ApiQueue;
import com.obravia.android.helper2.gcm.manager.GCMAccountManager;
import com.obravia.android.helper2.gcm.manager.GCMManager;
import com.obravia.android.helper2.gcm.util.FileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app as Robolectric starts it for each test. The managers are process-wide singletons, and
 * Robolectric keeps its class loader, so each test ends by dropping them, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected CoinGameApplication mApp;
	private ConnectivityManager mConnectivity;
	private NetworkInfo mNetwork;

	@Before
	public void setUpApp() {
		mApp = (CoinGameApplication) RuntimeEnvironment.getApplication();
		mConnectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept from setup so setConnected(true) can restore the very same NetworkInfo.
		mNetwork = mConnectivity.getActiveNetworkInfo();
	}

	@After
	public void dropSingletons() throws Exception {
		// Draining first keeps a task that is already queued from running after the singletons it
		// uses are cleared.
		drainSerialTasks();
		// isSending goes through ApiQueue.get, so the wait only runs once a queue instance exists.
		if (getStatic(ApiQueue.class) != null) {
			waitFor("the queue to end its send", () -> !isSending(), 30);
		}
		// Each listed class must declare a static _instance field; if one doesn't,
		// getDeclaredField throws and every test fails in teardown.
		for (Class<?> c : new Class<?>[] {GCMHelper.class, GCMManager.class, ApiManager.class, ApiQueue.class, FileStorage.class, GCMAccountManager.class}) {
			Field f = c.getDeclaredField("_instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private static Object getStatic(Class<?> c) throws Exception {
		Field f = c.getDeclaredField("_instance");
		f.setAccessible(true);
		return f.get(null);
	}

	protected void setConnected(boolean connected) {
		shadowOf(mConnectivity).setActiveNetworkInfo(connected ? mNetwork : null);
	}

	/** Waits until the tasks that execute() queued before this call have run. */
	protected static void drainSerialTasks() throws Exception {
		// SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty marker has run,
		// every task queued before it has finished. The 30 s limit throws TimeoutException. Idling
		// the main looper afterwards runs the callbacks those tasks posted.
		FutureTask<Void> marker = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(marker);
		marker.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected boolean isSending() {
		try {
			Field f = ApiQueue.class.getDeclaredField("mIsSending");
			f.setAccessible(true);
			// Field.get boxes the boolean field, hence the cast to Boolean.
			return (Boolean) f.get(ApiQueue.get(mApp));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for real (the queue sends after a 10 s grouping wait), running the main looper. */
	protected static void waitFor(String what, BooleanSupplier condition, int seconds) throws InterruptedException {
		// With seconds = 30 the deadline is now + 30000 ms; the condition is polled every 50 ms,
		// and the assertion fails once the deadline has passed.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
