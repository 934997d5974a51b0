/*
 * Runs push registration and the API call queue against a local PushApiServer that each test
 * starts on a free port, with the helper's API URL pointed at it. Tests seed the gcm_prefs
 * SharedPreferences as after an earlier registration, switch connectivity, send broadcasts, or
 * start GCMIntentService by hand. They then wait in real time for the server to hold the user or
 * for the queue to settle. The persisted queue is checked by deserializing the apiQueue.bin file
 * from FileStorage.
 */
package be.obravia.coingame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;

import com.google.gson.JsonObject;
import com.obravia.android.helper2.gcm.GCMHelper;
import com.obravia.android.helper2.gcm.api.manager.ApiManager;
import com.obravia.android.helper2.gcm.api.model.BasicApiCall;
import com.obravia.android.helper2.gcm.api.util.ApiQueue;
import com.obravia.android.helper2.gcm.service.GCMIntentService;
import com.obravia.android.helper2.gcm.util.FileStorage;
import com.obravia.android.helper2.gcm.util.ObjectSerializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.sun.net.httpserver.HttpServer;

import pushserver.PushApiServer;

public class PushRegistrationTest extends AppTestSupport {

	private PushApiServer mServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 asks the system for a free port, read back with getPort; the app name is the path
		// segment of the users URL, as in coingame/users.
		mServer = new PushApiServer(0, "coingame", "coingame-secret");
		// Setting this after the Application has read its meta-data replaces any URL taken from
		// the manifest.
		GCMHelper.get().setParam(GCMHelper.PARAM_API_URL, "http://localhost:" + mServer.getPort() + "/");
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	private SharedPreferences prefs() {
		return mApp.getSharedPreferences("gcm_prefs", Context.MODE_PRIVATE);
	}

	/** As after an earlier successful registration of this app version. */
	private void storeRegistration(String language) {
		// The OS version is the running one and lastRegistered is now, so an app resume finds
		// nothing new unless the language or the extra fields differ.
		prefs().edit().putString("pushId", "p1").putString("language", language).putString("osVersion", Build.VERSION.RELEASE)
				.putString("appVersion", "1.0.0").putInt("appVersionCode", 1).putLong("lastRegistered", System.currentTimeMillis()).commit();
	}

	private JsonObject waitForUser(String pushId) throws InterruptedException {
		// Also waiting until the queue has stopped sending means the queue size checked afterwards
		// is final.
		waitFor("user " + pushId + " at the server", () -> mServer.getUsers("coingame").size() > 0 && !isSending(), 30);
		assertEquals(1, mServer.getUsers("coingame").size());
		JsonObject user = mServer.getUsers("coingame").get(0).getAsJsonObject();
		assertEquals(pushId, user.get("pushId").getAsString());
		return user;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<BasicApiCall> savedQueue() throws Exception {
		// deserialize gives null when the file is empty.
		return (ArrayList<BasicApiCall>) ObjectSerializer.deserialize(FileStorage.get(mApp).readFile("apiQueue.bin"));
	}

	@Test
	public void startRegistersAndPostsTheUser() throws Exception {
		// setup runs onCreate, which starts the helper, and then onResume.
		Robolectric.buildActivity(MainActivity.class).setup();

		// The default of "" keeps the wait going until a push id has been stored.
		waitFor("a push id", () -> !prefs().getString("pushId", "").isEmpty(), 10);
		String pushId = prefs().getString("pushId", "");
		JsonObject user = waitForUser(pushId);
		assertEquals("android", user.get("operatingSystemName").getAsString());
		assertEquals(Build.VERSION.RELEASE, user.get("operatingSystemVersion").getAsString());
		assertEquals(Locale.getDefault().getLanguage(), user.get("language").getAsString());
		assertEquals("1.0.0", user.get("version").getAsString());
		assertEquals("false", user.get("testUser").getAsString());
		assertEquals(Build.BRAND + " - " + Build.MODEL, user.get("device").getAsString());
		assertEquals(Locale.getDefault().getLanguage(), prefs().getString("language", null));
		assertEquals("1.0.0", prefs().getString("appVersion", null));
		assertEquals(Build.VERSION.RELEASE, prefs().getString("osVersion", null));
		// A successful send leaves nothing queued.
		assertEquals(0, ApiQueue.get(mApp).size());
	}

	@Test
	public void startWithoutSenderIdThrows() throws Exception {
		// With its singleton cleared, GCMHelper.get() returns a helper without the sender id that
		// the Application set, so start throws.
		dropSingletons(); // a helper that the app gave no params
		RuntimeException e = assertThrows(RuntimeException.class, () -> GCMHelper.get().start(Robolectric.buildActivity(MainActivity.class).get()));
		assertEquals("Specify a sender id !", e.getMessage());
	}

	@Test
	public void appResumedQueuesOneMergedUpdateOnlyWhenSomethingChanged() throws Exception {
		// Offline, so any queued call stays in the queue and its file where it can be inspected.
		setConnected(false);
		storeRegistration(Locale.getDefault().getLanguage());
		GCMHelper.get().onAppResumed();
		// Same language and no extra fields: the resume finds no change and queues nothing.
		drainSerialTasks();
		assertEquals(0, ApiQueue.get(mApp).size());

		Locale before = Locale.getDefault();
		try {
			// Both a new language and a new extra field change at once, yet one call is queued
			// carrying both ("fr" and level 2) with the stored push id "p1". The finally block
			// restores the locale for the other tests.
			Locale.setDefault(Locale.FRENCH);
			GCMHelper.get().getExtraFields().put("level", "2");
			GCMHelper.get().onAppResumed();
			drainSerialTasks();
		} finally {
			Locale.setDefault(before);
		}
		// Reading the file rather than the in-memory queue shows the call was also persisted.
		ArrayList<BasicApiCall> saved = savedQueue();
		assertEquals(1, saved.size());
		assertEquals("fr", saved.get(0).getLanguage());
		assertEquals("2", saved.get(0).getExtraFields().get("level"));
		assertEquals("p1", saved.get(0).getPushId());
	}

	@Test
	public void pushMessageReachesTheActivityListenerOnly() throws Exception {
		setConnected(false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three broadcasts: two with a message_type and one plain message. Only the plain one is
		// expected to reach the listener, as the final text "hello\n" shows.
		for (String type : new String[] {"deleted_messages", "send_error", null}) {
			mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(mApp.getPackageName())
					.putExtra("message_type", type).putExtra("message", type == null ? "hello" : type));
		}
		drainSerialTasks();

		ServiceController<GCMIntentService> service = null;
		// Each broadcast made the receiver start GCMIntentService once. The service is created for
		// the first intent and reused for the others, with start ids 1 to 3.
		for (int i = 1; i <= 3; i++) {
			Intent started = shadowOf(mApp).getNextStartedService();
			assertEquals(new ComponentName(mApp, GCMIntentService.class), started.getComponent());
			service = service == null ? Robolectric.buildService(GCMIntentService.class, started).create() : service.withIntent(started);
			service.startCommand(0, i);
		}
		// The service handles intents off the main thread and the activity posts the text to the
		// UI thread, so this waits in real time while idling the main looper.
		waitFor("the message on screen", () -> activity.mMessages.getText().length() > 0, 10);
		assertEquals("hello\n", activity.mMessages.getText().toString());
	}

	@Test
	public void localeChangeRefreshesOnlyWithTheRequiredParams() throws Exception {
		setConnected(false);
		// The stored language "xx" differs from the device's, so the locale broadcast finds a
		// change and queues one call.
		storeRegistration("xx");
		mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drainSerialTasks();
		assertEquals(1, ApiQueue.get(mApp).size());

		// Once the singletons are cleared the helper has none of its params, and only the
		// receiver's log line is checked.
		dropSingletons(); // a helper that the app gave no params
		mApp.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drainSerialTasks();
		assertTrue(ShadowLog.getLogsForTag("obravia_gcm").stream().anyMatch(l -> l.msg.equals("Local changed, helper doesn't have required params")));
	}

	@Test
	public void connectivityChangeRetriesTheQueue() throws Exception {
		setConnected(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		drainSerialTasks();
		// Offline, the registration call stays queued and the server gets no user.
		waitFor("the call queued", () -> ApiQueue.get(mApp).size() == 1, 10);
		assertEquals(0, mServer.getUsers("coingame").size());

		setConnected(true);
		// With the network back, the connectivity broadcast makes the queue send; the user reaches
		// the server and the queue empties.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitForUser(prefs().getString("pushId", ""));
		assertEquals(0, ApiQueue.get(mApp).size());
	}

	@Test
	public void testerPostsTheFlagAndTheAccountName() throws Exception {
		storeRegistration(Locale.getDefault().getLanguage());
		// An account of type com.google is added; in tester mode the user is posted with testUser
		// "true" and a name built from the account name plus manufacturer and model.
		shadowOf(AccountManager.get(mApp)).addAccount(new Account("player@example.com", "com.google"));
		GCMHelper.get().setTester(true);

		JsonObject user = waitForUser("p1");
		assertEquals("true", user.get("testUser").getAsString());
		assertEquals("player@example.com (" + Build.MANUFACTURER + " " + Build.MODEL + ")", user.get("name").getAsString());
	}

	@Test
	public void extraFieldsArePostedAndSavedOnSuccess() throws Exception {
		storeRegistration(Locale.getDefault().getLanguage());
		GCMHelper.get().getExtraFields().put("level", "7");
		// onExtraFieldsChanged sends the fields; after the server accepts them, they are also
		// saved in the gcm_prefs_extra preferences.
		GCMHelper.get().onExtraFieldsChanged();

		assertEquals("7", waitForUser("p1").get("level").getAsString());
		assertEquals("7", mApp.getSharedPreferences("gcm_prefs_extra", Context.MODE_PRIVATE).getString("level", null));
	}

	@Test
	public void refusedCallStaysQueuedAndIsSentAfterARestart() throws Exception {
		// A wrong password makes the server answer 401, which is logged under "obravia_api"; the
		// call stays queued both in memory and in the file.
		GCMHelper.get().setParam(GCMHelper.PARAM_PASS, "wrong");
		GCMHelper.get().getExtraFields().put("saved", "yes");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the refused send", () -> ShadowLog.getLogsForTag("obravia_api").stream().anyMatch(l -> l.msg.equals("Response code: 401")) && !isSending(), 30);
		assertEquals(1, ApiQueue.get(mApp).size());
		assertEquals(1, savedQueue().size());

		// Clearing the singletons and running the Application's onCreate again rebuilds the
		// helpers from the manifest's params. That includes the manifest's API URL, so the local
		// server's URL is set once more.
		dropSingletons(); // the process restarts
		mApp.onCreate();
		GCMHelper.get().setParam(GCMHelper.PARAM_API_URL, "http://localhost:" + mServer.getPort() + "/");
		Robolectric.buildActivity(MainActivity.class).setup();
		// The "saved" field was only in the persisted call, since the new helper's extra fields
		// are empty, so seeing it at the server proves the queue was read back from the file and
		// sent.
		assertEquals("yes", waitForUser(prefs().getString("pushId", "")).get("saved").getAsString());
	}

	@Test
	public void callWithoutExtraFieldsMergesWithOneThatHasThem() throws Exception {
		setConnected(false);
		String url = GCMHelper.get().getApiBaseUrl() + "coingame/users";
		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("level", "3");
		ApiManager.get(mApp).addCall(new BasicApiCall(mApp, "p1", url, BasicApiCall.ApiType.POST, fields));
		// This second call has no extra fields and is merged into the first: one call stays queued
		// and keeps level "3".
		ApiManager.get(mApp).addCall(new BasicApiCall(mApp, "p1", url, BasicApiCall.ApiType.POST, null));
		assertEquals(1, ApiQueue.get(mApp).size());
		assertEquals("3", savedQueue().get(0).getExtraFields().get("level"));
	}

	@Test
	public void answerWithoutABodyCountsAsSent() throws Exception {
		// A bare server answers 204 with no body (length -1); doCall is expected to return that
		// code and not fail for the missing body.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); });
		server.start();
		try {
			String url = "http://localhost:" + server.getAddress().getPort() + "/coingame/users";
			BasicApiCall call = new BasicApiCall(mApp, "p1", url, BasicApiCall.ApiType.POST, new HashMap<String, String>());
			assertEquals(204, ApiManager.get(mApp).doCall(call).getResponseCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void callMissingARequiredFieldGets400AndSendsNothing() {
		// With no push id the call lacks a required field; doCall answers 400 without sending it,
		// so the server stays empty.
		BasicApiCall call = new BasicApiCall(mApp, null, GCMHelper.get().getApiBaseUrl() + "coingame/users", BasicApiCall.ApiType.POST, new HashMap<String, String>());
		assertFalse(call.hasAllRequiredFields());
		assertEquals(400, ApiManager.get(mApp).doCall(call).getResponseCode());
		assertEquals(0, mServer.getUsers("coingame").size());
	}

	@Test
	public void apiUrlThatIsNotHttpGets400() {
		// The URL has no http scheme, so doCall answers 400 and nothing reaches the server.
		BasicApiCall call = new BasicApiCall(mApp, "p1", "localhost:" + mServer.getPort() + "/coingame/users", BasicApiCall.ApiType.POST, new HashMap<String, String>());
		assertEquals(400, ApiManager.get(mApp).doCall(call).getResponseCode());
		assertEquals(0, mServer.getUsers("coingame").size());
	}
}
