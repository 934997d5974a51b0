/*
 * Lazily created singleton for network access. It reports whether the active network is connected,
 * using the ConnectivityManager from HelperManager's context, and hands out a new Apache
 * HttpClient on every call.
 */
package com.obravia.android.core.helper2.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obravia.android.core.helper2.AbstractHelper;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class NetworkHelper extends AbstractHelper {

	private static NetworkHelper _instance;

	public static NetworkHelper get() {
		if (_instance == null) {
			_instance = new NetworkHelper();
		}
		return _instance;
	}

	/**
	 * True when there is an active network that is connected.
	 */
	public boolean hasDataConnection() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, which counts as no connection; the tests switch
		// connectivity off exactly this way.
		return info != null && info.isConnected();
	}

	public HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}
}
