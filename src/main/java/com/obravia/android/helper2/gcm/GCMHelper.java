/*
 * Singleton facade over the parameter store inherited from AbstractHelper, holding the sender id,
 * app id, API URL, namespace and basic-auth credentials that the push code reads. start asks
 * GCMManager to register with the sender id. onAppResumed runs GCMManager's change checks off the
 * main thread and then retries ApiManager's queued calls. The remaining methods forward tester
 * state, listeners and extra fields to the GCMManager built from the shared context.
 */
package com.obravia.android.helper2.gcm;

import android.app.Activity;
import android.os.AsyncTask;

import com.obravia.android.core.helper2.AbstractHelper;
import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.api.manager.ApiManager;
import com.obravia.android.helper2.gcm.interfaces.OnMessageReceivedListener;
import com.obravia.android.helper2.gcm.manager.GCMManager;

import java.util.HashMap;

public class GCMHelper extends AbstractHelper {
	private static GCMHelper _instance;
	public static final String TAG = "obravia_gcm";
	private static final String baseApiUrl= "";
	public static final String PARAM_SENDERID = "senderId";
	public static final String PARAM_APP_ID = "appId";
	public static final String PARAM_API_URL = "apiUrl";
	public static final String PARAM_NAMESPACE = "namespace";
	public static final String PARAM_USERNAME = "username";
	public static final String PARAM_PASS = "pass";

	/**
	 * Creates the shared instance lazily on the first call; every later call returns that same
	 * object.
	 */
	public static GCMHelper get(){
		if(_instance == null){
			_instance = new GCMHelper();
		}
		return _instance;
	}

	private GCMHelper(){
		super();
	}
	
	public void start(Activity act){
		GCMManager gm = GCMManager.get(getContext());
		// getSenderId throws when no sender id is set, so the parameters must be in place before
		// start is called.
		gm.register(getSenderId(),act);
	}
	
	/**
	 * Checks only that each parameter is present, not its value; the namespace is not part of this
	 * check.
	 */
	public Boolean hasRequiredParamters(){
		return hasParam(PARAM_API_URL) && hasParam(PARAM_APP_ID) && hasParam(PARAM_PASS) && hasParam(PARAM_SENDERID) && hasParam(PARAM_USERNAME);
	};

	/**
	 * Throws instead of returning null when no namespace is set; a value that is not a String
	 * fails on the cast.
	 */
	public String getCustomGCMIntentServiceName(){
		if(!hasParam(PARAM_NAMESPACE)){
			throw new RuntimeException("You must set a namespace for the gcm to listen on.");
		}
		String namespace = (String)getParam(PARAM_NAMESPACE);
		return namespace;
	}

	public String getSenderId(){
		if(!hasParam(PARAM_SENDERID)){
			throw new RuntimeException("Specify a sender id !");
		}
		String senderId = (String)getParam(PARAM_SENDERID);
		return senderId;
	}
	
	/**
	 * Returns the apiUrl parameter only when it is set and non-empty; a missing, null or empty
	 * value falls back to baseApiUrl.
	 */
	public String getApiBaseUrl(){
		LogcatHelper.get().d(TAG,"Getting base url");
		if(hasParam(PARAM_API_URL)){
			String url = (String)getParam(PARAM_API_URL);
			LogcatHelper.get().d(TAG,"Getting base url - url");
			
			
			if(url==null||url.equals("")){				
			}else{
				LogcatHelper.get().d(TAG,"Getting base url - returning"+url);
			
				return url;
			}
		}else{
			LogcatHelper.get().d(TAG,"Getting base url - NO PARAM");
		}
		LogcatHelper.get().d(TAG,"Getting base url - returning");
		return baseApiUrl;		
		
	}
	
	/**
	 * Any failure while reading or casting is swallowed and gives null, unlike getSenderId, which
	 * throws.
	 */
	public String getAppId(){
		
		String appId = null;
		try{
			appId = (String)getParam(PARAM_APP_ID);
		}catch(Exception ex){
			
		}
		return appId;
	}

	/**
	 * Gives null when the parameter is missing or not a String; ApiManager.doCall adds auth
	 * headers only when this is non-null.
	 */
	public String getUsername() {
		if(hasParam(PARAM_USERNAME)){
			try{
				String username = (String)getParam(PARAM_USERNAME);
				return username;
			}catch(Exception ex){
			}
		}
		return null;
	}

	public String getPass() {
		if(hasParam(PARAM_PASS)){
			try{
				String pass = (String)getParam(PARAM_PASS);
				return pass;
			}catch(Exception ex){
			}
		}
		return null;
	}
	
	/**
	 * Call this every time the app resumes: checks the language, app version, OS version and
	 * extra fields for changes in the background and retries any queued api calls.
	 */
	public void onAppResumed() {
			
		// All four change checks and then tryQueue run in this order on the AsyncTask worker
		// thread, off the caller's thread.
		AsyncTask<Void, Void, Void> atask = new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				GCMManager.get(getContext()).onLanguageChanged();
				GCMManager.get(getContext()).onAppVersionUpdated();
				GCMManager.get(getContext()).onOsUpdated();
				GCMManager.get(getContext()).onExtraFieldsUpdated();
				ApiManager.get(getContext()).tryQueue();
				return null;
			}
		};
		atask.execute();
	}
	
	public void addOnMessageReceivedListener(OnMessageReceivedListener l) {
		GCMManager.get(getContext()).addOnMessageReceivedListener(l);	
	}

	/**
	 * The flag is stored before forceUpdate is called, so forceUpdate already sees the new value.
	 */
	public void setTester(Boolean isTester) {
		GCMManager.get(getContext()).setTester(isTester);
		GCMManager.get(getContext()).forceUpdate();
	}

	public Boolean isTester() {
		return GCMManager.get(getContext()).isTester();
	}

	public HashMap<String, String> getExtraFields() {
		return GCMManager.get(getContext()).getExtraFields();
	}

	public void onExtraFieldsChanged() {
		GCMManager.get(getContext()).onExtraFieldsUpdated();
		
		
	}
}
