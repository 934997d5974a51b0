/*
 * Lazily created single instance that builds a text naming the device from its Google accounts,
 * with the Android ID as fallback.
 */
package com.obravia.android.helper2.gcm.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class GCMAccountManager {
	
	private static GCMAccountManager _instance;
	
	private Context mContext;
	
	/**
	 * The first Context passed is kept; contexts passed later are ignored.
	 */
	public static GCMAccountManager get(Context context) {
		
		if (_instance == null) {
			
			_instance = new GCMAccountManager(context);
		}
		
		return _instance;
	}
	
	private GCMAccountManager(Context context) {
		
		mContext = context;
	}
	
	@SuppressWarnings("deprecation")
	public String getFirstName() {
	
		// all Google account names plus the device, or the android id when there is no account
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		
		String id;
		
		if (accounts.length > 0) {
			
			id = "";
			
			// The loop stops before the last account, so only the earlier names get a trailing
			// comma: accounts a and b on maker M model P give "a, b (M P)".
			for (int i = 0; i < accounts.length - 1; i ++)
			{
				id += accounts[i].name + ", ";
			}
			
			id += accounts[accounts.length-1].name;
			
			id += " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
		}
		else {
			
			id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		
		return id;
	}

}
