/*
 * Singleton that hands BasicApiCall objects to an ApiQueue for later retries and also sends single
 * calls directly. doCall checks required fields, builds basic-auth and JSON headers from the
 * GCMHelper credentials, and posts the call's JSON to its URL through HttpHandler, returning the
 * ApiResponse.
 */
package com.obravia.android.helper2.gcm.api.manager;

import android.content.Context;
import android.util.Base64;

import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.GCMHelper;
import com.obravia.android.helper2.gcm.api.interfaces.IApiCall;
import com.obravia.android.helper2.gcm.api.model.ApiResponse;
import com.obravia.android.helper2.gcm.api.model.BasicApiCall;
import com.obravia.android.helper2.gcm.api.util.ApiQueue;
import com.obravia.android.helper2.gcm.api.util.HttpHandler;

import java.util.HashMap;

public class ApiManager {

	private static ApiManager _instance;
	private ApiQueue apiQueue;
	private static final String TAG = "obravia_api";
	private Context mContext;



	/**
	 * The queue is built from the context given on the first call; contexts passed on later calls
	 * are ignored.
	 */
	public static ApiManager get(Context c){

		if(_instance==null){
			_instance = new ApiManager(c);
		}
		return _instance;
	}
	

	private ApiManager(Context c){
		apiQueue = ApiQueue.get(c);
	}


	/**
	 * Tries all calls in the queue.
	 */
	public void tryQueue() {
		apiQueue.tryQueue();
	}

	

	public void addCall(BasicApiCall call){
		LogcatHelper.get().d(TAG, "call added");
		apiQueue.add(call);
	}

	public ApiResponse doCall(IApiCall apiCall){

		ApiResponse result = null;

		// A null call, or one missing a required field, is never sent; a 400 response is made
		// locally instead.
		if(apiCall!=null && apiCall.hasAllRequiredFields()){
			LogcatHelper.get().d(TAG, apiCall.toString());
			HashMap<String, String> headersMap = null;

			//auth data
			String username = GCMHelper.get().getUsername();
			String pass = GCMHelper.get().getPass();
			// Headers are set only when a username exists, otherwise the map stays null. For
			// example, username u and pass p encode u:p as Basic dTpw.
			if(username!=null){
				
				headersMap = new HashMap<String,String>();
				String authString = "Basic " +Base64.encodeToString((username+":"+pass).getBytes(), Base64.NO_WRAP);
				headersMap.put("Authorization", authString);
				headersMap.put("Content-Type","application/json");
			}
				
			//aaand send....
			LogcatHelper.get().d(TAG, "Trying api call");
			result = HttpHandler.postRequestNewApi(apiCall.getApiUrl(), apiCall.getJson(),headersMap);
			
		}else{
			LogcatHelper.get().d(TAG, "Call doesn't have all required fields");
			
			result = new ApiResponse(400);
		}

		
		return result;
	}



}
