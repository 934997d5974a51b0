/*
 * Keeps one shared GCMManager per process that registers the device with Google Cloud Messaging,
 * stores the registration state in SharedPreferences and queues POST calls to the app's /users
 * endpoint whenever a value reported to the server may have changed. Construction loads the saved
 * extra fields, registers a connectivity receiver and tries the ApiQueue; each later connectivity
 * change retries register() and the ApiManager queue. register() checks Play Services, then
 * decides from the stored version, registration time and push id whether to request a new id on a
 * background task, whose result flows into onRegistered(). Incoming messages reach the registered
 * listeners through onMessage().
 */
package com.obravia.android.helper2.gcm.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.core.util.ObraviaAsyncTask;
import com.obravia.android.helper2.gcm.GCMHelper;
import com.obravia.android.helper2.gcm.api.manager.ApiManager;
import com.obravia.android.helper2.gcm.api.model.BasicApiCall;
import com.obravia.android.helper2.gcm.api.util.ApiQueue;
import com.obravia.android.helper2.gcm.interfaces.OnMessageReceivedListener;
import com.obravia.android.helper2.gcm.util.VersionName;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registration state lives in SharedPreferences rather than in fields, so it survives process
 * restarts and each getter reads the stored value again on every call.
 */
public class GCMManager {

    //--------------------------------------------
    // Constants
    //--------------------------------------------

    public static final String PREFS_GCM_NAME_KEY = "gcm_prefs";

    /**
     * Extra fields get their own preferences file, so loadExtraFields() can take every entry with
     * getAll() without also picking up the registration keys kept under PREFS_GCM_NAME_KEY.
     */
    public static final String PREFS_GCM_EXTRA_NAME_KEY = "gcm_prefs_extra";

    public static final String PREFS_GCM_PUSHID_KEY = "pushId";

    public static final String PREFS_GCM_APP_VERSION = "appVersion";

    public static final String PREFS_GCM_APP_VERSION_CODE = "appVersionCode";

    public static final String PREFS_GCM_LAST_REGISTERED = "lastRegistered";

    public static final String PREFS_GCM_OS_VERSION = "osVersion";

    public static final String PREFS_GCM_APP_NAME = "appName";

    public static final String PREFS_GCM_LANGUAGE = "language";

    public static final String PREFS_GCM_TESTER = "tester";

    /**
     * One week: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms. The product still fits in an int before
     * it widens to long, so it does not overflow.
     */
    private static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 1000 * 60 * 60 * 24 * 7;

    /**
     * Request code passed to the Play Services error dialog in supportsGCM().
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private static final String TAG = "obravia_gcm";

    //--------------------------------------------
    // Variables
    //--------------------------------------------

    private static GCMManager _instance;

    private Context mContext;

    /**
     * Used by register() to request a push id on a background thread.
     */
    private GoogleCloudMessaging mGcm;

    /**
     * Replaced in init() by the map loaded from the extra preferences file. getExtraFields() hands
     * out this same map, and isExtraFieldsUpdated() compares it against the stored copy.
     */
    private HashMap<String, String> mExtraFields = new HashMap<String, String>();

    /**
     * Guarded by synchronizing on the list itself, in both the add path and the fire path.
     */
    private ArrayList<OnMessageReceivedListener> mMessageListeners;

    private String mSenderId;

    //--------------------------------------------
    // Static Methods
    //--------------------------------------------

    public static GCMManager get(Context context) {
        // Lazily creates the single instance. The context from the first call is the one kept;
        // contexts passed on later calls are ignored.
        if (_instance == null) {
            // create a new instance of the gcm manager
            _instance = new GCMManager(context);
        }
        return _instance;
    }

    //--------------------------------------------
    // Constructors
    //--------------------------------------------

    private GCMManager(Context context) {
        this.mContext = context;
        // init() reads mContext, so the context must be assigned before this call.
        this.init();
    }

    //---------------------------------------------
    // Private Methods
    //---------------------------------------------

    private void init() {
        this.mGcm = GoogleCloudMessaging.getInstance(mContext);

        // Loaded here, before any call can build an API request with getExtraFields() or compare
        // values in isExtraFieldsUpdated().
        this.mExtraFields = loadExtraFields();

        this.mMessageListeners = new ArrayList<OnMessageReceivedListener>();
        this.loadSystemListeners();

        // try and process the queue
        ApiQueue.get(mContext).tryQueue();
    }

    public void addOnMessageReceivedListener(OnMessageReceivedListener listener) {
        synchronized (this.mMessageListeners) {
            // filter against null and duplicates
            if (listener != null && !this.mMessageListeners.contains(listener)) {
                this.mMessageListeners.add(listener);
            }
        }
    }

    private void loadSystemListeners() {
        BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                onNetworkStageChanged(context, intent);
            }
        };

        // CONNECTIVITY_ACTION broadcasts make each network state change call
        // onNetworkStageChanged().
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(networkStateReceiver, filter);
    }

    /**
     * Passes a null Activity, so the Play Services dialog never appears from this path. register()
     * itself decides whether a new GCM request is needed.
     */
    public void onNetworkStageChanged(Context context, Intent intent) {
        // try registering with GCM again (only happens if needed)
        register(GCMHelper.get().getSenderId(), null);

        // as the connection status has changed, an api call may be able to be send
        ApiManager.get(mContext).tryQueue();
    }

    //--------------------------------------------
    // Public Methods
    //--------------------------------------------

    public void onMessage(Context context, Intent intent) {
        this.fireMessageRecieved(context, intent);
    }

    /**
     * Listeners run on the caller's thread, in the order they were added, while the list lock is
     * held. Java monitors are reentrant, so a listener may call addOnMessageReceivedListener() on
     * the same thread without blocking.
     */
    public void fireMessageRecieved(Context context, Intent intent) {

        synchronized (this.mMessageListeners) {
            // Only shrinks the list's capacity; it does not change which listeners are called.
            this.mMessageListeners.trimToSize();
            // a copy, so that a listener may add another one while it is called
            for (OnMessageReceivedListener omrl : new ArrayList<OnMessageReceivedListener>(this.mMessageListeners)) {
                omrl.onMessageReceived(context, intent);
            }
        }
    }

    /**
     * Called as soon as the device has received a registration id from the google cloud.
     */
    public void onRegistered(Context context, String pushId) {

        // log the device's push id
        LogcatHelper.get().d(TAG, "Device registered with google: " + pushId);

        // set last registration time (in milliseconds since epoch time)
        this.setLastRegistrationTime(System.currentTimeMillis());

        // Store the pushId
        String oldPushId = this.getPushId();
        // The old id is read before this write, so the comparison below sees the previous value.
        // On a first registration the stored default is the empty string, so any new id counts as
        // changed.
        this.setLocalPushId(pushId);

        // update current version code (if present)
        try {
            // If the package cannot be found, the stored code keeps its previous value.
            this.setVersionCode(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // When calls are already queued, a POST is added even if the id did not change; otherwise
        // a POST is added only when the id differs from the stored one. The id was stored above,
        // so getPushId() here already returns the new id.
        if (ApiQueue.get(this.mContext).size() > 0) {
            // there is at least some call in the queue -> add a call with the new push id
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            apiCall.setPushId(pushId);
            ApiManager.get(mContext).addCall(apiCall);
        } else if (!oldPushId.equals(pushId)) {
            // the push id changed -> create a new one
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            apiCall.setPushId(pushId);
            ApiManager.get(mContext).addCall(apiCall);
        }
    }

    private String getLocalPushId() {
        // Defaults to the empty string when no id has been stored.
        return this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getString(PREFS_GCM_PUSHID_KEY, "");
    }

    private void setLocalPushId(String pushId) {
        // commit() writes synchronously, so the new id is on disk before onRegistered() goes on to
        // build API calls.
        this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).edit().putString(PREFS_GCM_PUSHID_KEY, pushId).commit();
    }

    /**
     * Compares the current language code with the value stored under PREFS_GCM_LANGUAGE. On a
     * mismatch it queues a /users POST carrying the extra fields. When nothing is stored the saved
     * value is the empty string, so any non-empty language counts as changed.
     */
    public void onLanguageChanged() {
        String currentLanguage = getLanguage();
        String savedLanguage = this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getString(PREFS_GCM_LANGUAGE, "");
        if (!savedLanguage.equals(currentLanguage)) {
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            ApiManager.get(mContext).addCall(apiCall);
            LogcatHelper.get().d(TAG, "Langauge has changed");
        } else {
            LogcatHelper.get().d(TAG, "Langauge hasn't changed");
        }
    }

    public String getLanguage() {
        // Language code of the JVM default locale, for example "en" for en_US.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Follows the onLanguageChanged() pattern, comparing Build.VERSION.RELEASE with
     * PREFS_GCM_OS_VERSION.
     */
    public void onOsUpdated() {
        String currentOsVersion = Build.VERSION.RELEASE;
        String savedOsVersion = this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getString(PREFS_GCM_OS_VERSION, "");
        if (!savedOsVersion.equals(currentOsVersion)) {
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            ApiManager.get(mContext).addCall(apiCall);
            LogcatHelper.get().d(TAG, "OS has changed");
        } else {
            LogcatHelper.get().d(TAG, "OS hasn't changed");
        }
    }

    public void onAppNameUpdated() {
        // Reads the manifest application label through its string resource id, so the label must
        // be declared as a resource.
        String currentAppName = this.mContext.getString(this.mContext.getApplicationInfo().labelRes);
        String savedAppName = this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getString(PREFS_GCM_APP_NAME, "");
        if (!savedAppName.equals(currentAppName)) {
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            ApiManager.get(mContext).addCall(apiCall);
        }
    }

    /**
     * Queues a /users POST only when isAppUpdated() reports a version change, and logs the outcome
     * in both cases.
     */
    public void onAppVersionUpdated() {
        if (isAppUpdated()) {
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            ApiManager.get(mContext).addCall(apiCall);
            LogcatHelper.get().d(TAG, "App version has changed");
        } else {
            LogcatHelper.get().d(TAG, "App version hasn't changed");
        }
    }

    /**
     * Queues a /users POST only when isExtraFieldsUpdated() finds a difference from the stored
     * fields.
     */
    public void onExtraFieldsUpdated() {
        if (isExtraFieldsUpdated()) {
            BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                            BasicApiCall.ApiType.POST, getExtraFields());
            ApiManager.get(mContext).addCall(apiCall);
            LogcatHelper.get().d(TAG, "Extra fields have changed");
        } else {
            LogcatHelper.get().d(TAG, "Extra fields haven't changed");
        }
    }

    /**
     * Returns true when either the installed version code or the installed version name differs
     * from the stored value; the name is first passed through VersionName.stripToBasicFormat. With
     * nothing stored, the stored code is 0 and the name is "", so an installed code of 5 gives
     * true.
     */
    public Boolean isAppUpdated() {
        try {
            int appVersionCode = this.mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            String appVersionName = this.mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            appVersionName = VersionName.stripToBasicFormat(appVersionName);
            // the versionName can change while the versionCode stays the same, so both are checked
            if (this.getVersionName().equals(appVersionName) && appVersionCode == this.getVersionCode()) {
                //app hasn't been updated
                LogcatHelper.get().d(TAG, "App was not upgraded");
                return false;
            } else {
                LogcatHelper.get().d(TAG, "App was upgraded");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if the package info can't be read, assume the app was updated
        }
        // Reached only when the package lookup throws. Treating that as an update makes register()
        // request a new push id.
        return true;
    }

    /**
     * Reports a change when the stored map and the in-memory map differ in size, or when a value
     * differs according to fieldsEqual(). Example: stored {a=1} against current {a=2} have equal
     * sizes, key a fails the quick test, and fieldsEqual("1", "2") is false, so the method returns
     * true.
     */
    private Boolean isExtraFieldsUpdated() {
        HashMap<String, String> savedExtraFields = loadExtraFields();
        if (this.mExtraFields.size() == savedExtraFields.size()) {
            for (String key : savedExtraFields.keySet()) {
                // This quick test only picks out keys that need a closer look; fieldsEqual() below
                // makes the actual decision.
                if (!this.mExtraFields.containsKey(key) || (this.mExtraFields.get(key) == null && savedExtraFields.get(key) != null)
                                || !this.mExtraFields.get(key).equals(savedExtraFields.get(key))) {
                    if (!fieldsEqual(savedExtraFields.get(key), this.mExtraFields.get(key))) {
                        return true;
                    }

                    // make sure old fields don't have a new value
                    for (String newKey : this.mExtraFields.keySet()) {
                        // Reached only when a key passed the quick test but fieldsEqual() found
                        // its values equal. Every in-memory key is then compared with the stored
                        // map, where a missing key reads as null.
                        if (!fieldsEqual(this.mExtraFields.get(newKey), savedExtraFields.get(newKey))) {
                            return true;
                        }
                    }
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Null-aware equality: two nulls are equal, a null and a non-null are not, and otherwise
     * String.equals decides.
     */
    private boolean fieldsEqual(String value1, String value2) {
        if (value1 == null && value2 == null) {
            return true;
        } else if (value1 != null) {
            return value1.equals(value2);
        } else {
            return false;
        }
    }

    /*
     * Lets the developer force an update of the registration on the server.
     */
    public void forceUpdate() {
        BasicApiCall apiCall = new BasicApiCall(mContext, getPushId(), GCMHelper.get().getApiBaseUrl() + GCMHelper.get().getAppId() + "/users",
                        BasicApiCall.ApiType.POST, getExtraFields());
        ApiManager.get(mContext).addCall(apiCall);
    }

    public Boolean isTester() {
        // Defaults to false when the flag was never stored.
        return this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getBoolean(PREFS_GCM_TESTER, false);
    }

    public void setTester(Boolean tester) {
        this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).edit().putBoolean(PREFS_GCM_TESTER, tester).commit();
    }

    public String getPushId() {
        return getLocalPushId();
    }

    /**
     * The activity may be null; it is used only to show the Play Services error dialog.
     */
    public void register(final String senderId, Activity activity) {

        mSenderId = senderId;

        // When Play Services are unavailable, no GCM request is made, although the senderId has
        // already been stored above.
        if (this.supportsGCM(activity)) {

            // re-register with gcm if the app was updated, the registration expired or there is no push id
            if (GCMManager.get(mContext).isAppUpdated() || GCMManager.get(mContext).isRegistrationExpired() || GCMManager.get(mContext).getPushId() == null
                            || GCMManager.get(mContext).getPushId().equals("") || GCMManager.get(mContext).getPushId() == null) {
                // A fresh install has a stored registration time of 0 and an empty push id, so it
                // counts as expired and registers.
                LogcatHelper.get().d(TAG, "Gcm was updated or expired after a week, registering again !");

                // mGcm.register() blocks on network I/O, so it runs in doInBackground.
                // onRegistered() therefore also runs on that background thread.
                ObraviaAsyncTask<Void, Void, Void> task = new ObraviaAsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            String pushId = mGcm.register(senderId);
                            // A null or empty id is dropped without storing anything, so a later
                            // call to register() tries again.
                            if (pushId != null && !"".equals(pushId)) {
                                onRegistered(mContext, pushId);
                            }
                        } catch (IOException e) {
                            // something went wrong during the registration process
                            LogcatHelper.Logcat.d(TAG, "Registration call to google failed !");
                            // The message of an IOException can be null, so it is logged only when
                            // present.
                            if (e.getMessage() != null) {
                                LogcatHelper.Logcat.d(TAG, e.getMessage());
                            }
                        }

                        return null;
                    }
                };

                task.executeByForce();
            }

            GCMManager.get(mContext);
        }
    }

    private Boolean supportsGCM(Activity activity) {

        // Check device for Play Services APK
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        // Any result other than SUCCESS returns false. The dialog is shown only for
        // user-recoverable errors, and only when an activity was passed in.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (activity != null) {
                    GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
            } else {
                LogcatHelper.Logcat.d(TAG, "This device is not supported.");
            }
            return false;
        }

        return true;
    }

    public Boolean isRegistrationExpired() {
        long lastRegistration = this.getLastRegistrationTime();
        // Example: a last registration at 1,000 ms plus 604,800,000 ms gives 604,801,000; the
        // registration counts as expired once the current time passes that.
        return (System.currentTimeMillis() > (lastRegistration + DEFAULT_ON_SERVER_LIFESPAN_MS));
    }

    public int getVersionCode() {
        // Defaults to 0 when nothing is stored, so isAppUpdated() treats any nonzero installed
        // code as an update.
        return mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getInt(PREFS_GCM_APP_VERSION_CODE, 0);
    }

    public String getVersionName() {
        return mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getString(PREFS_GCM_APP_VERSION, "");
    }

    public void setVersionCode(int versionCode) {
        this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).edit().putInt(PREFS_GCM_APP_VERSION_CODE, versionCode).commit();
    }

    public long getLastRegistrationTime() {
        return this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).getLong(PREFS_GCM_LAST_REGISTERED, 0);
    }

    public void setLastRegistrationTime(long lastRegisteredTime) {
        this.mContext.getSharedPreferences(PREFS_GCM_NAME_KEY, Context.MODE_PRIVATE).edit().putLong(PREFS_GCM_LAST_REGISTERED, lastRegisteredTime).commit();
    }

    public HashMap<String, String> getExtraFields() {
        // Returns the live map, not a copy, so a caller's edits are what onExtraFieldsUpdated()
        // compares against the stored file.
        return this.mExtraFields;
    }

    private HashMap<String, String> loadExtraFields() {
        HashMap<String, String> output = new HashMap<String, String>();

        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_GCM_EXTRA_NAME_KEY, Context.MODE_PRIVATE);

        // getAll() returns every entry of the extra preferences file, whatever its type.
        Map<String, ?> prefMap = prefs.getAll();
        for (String key : prefMap.keySet()) {
            try {
                // The cast throws ClassCastException for non-String values such as ints or
                // booleans, and the catch below skips that entry.
                output.put(key, (String)prefMap.get(key));
            } catch (Exception e) {
                // if there are non-string fields we don't put them in the map
            }
        }
        return output;
    }
}
