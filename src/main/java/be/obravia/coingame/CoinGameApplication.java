package be.obravia.coingame;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obravia.android.core.helper2.HelperManager;
import com.obravia.android.helper2.gcm.GCMHelper;

/**
 * Sets the helpers up from the manifest's meta-data, so the receivers and the service find them in
 * a fresh process too.
 */
public class CoinGameApplication extends Application {

	public static final String META_ANALYTICS_TRACKING_ID = "analyticsTrackingId";

	private static final String[] GCM_PARAMS = {GCMHelper.PARAM_SENDERID, GCMHelper.PARAM_APP_ID, GCMHelper.PARAM_API_URL,
			GCMHelper.PARAM_NAMESPACE, GCMHelper.PARAM_USERNAME, GCMHelper.PARAM_PASS};

	private Bundle mSettings;

	@Override
	public void onCreate() {
		super.onCreate();
		HelperManager.init(this);
		try {
			mSettings = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			mSettings = new Bundle();
		}
		for (String param : GCM_PARAMS) {
			// a value that looks like a number arrives as an Integer; the helper reads Strings
			if (mSettings.containsKey(param)) {
				GCMHelper.get().setParam(param, String.valueOf(mSettings.get(param)));
			}
		}
	}

	public String getSetting(String name) {
		return mSettings.getString(name);
	}
}
