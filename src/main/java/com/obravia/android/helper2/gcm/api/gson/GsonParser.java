/*
 * Lazily created singleton holding one default Gson, used to turn a GsonDataWrapper into JSON
 * text.
 */
package com.obravia.android.helper2.gcm.api.gson;

import com.obravia.android.helper2.gcm.api.model.GsonDataWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonParser{
	private GsonBuilder gsonBuilder;
	private Gson gson;
	
	private static GsonParser _instance;

	public static GsonParser get() {

		if(_instance == null){
			_instance = new GsonParser();
		}
		return _instance;
	}

	private GsonParser(){

		gsonBuilder = new GsonBuilder();
		gson = gsonBuilder.create();
	};


	/**
	 * Gives null both for null input and when toJson throws, so callers cannot tell the two apart.
	 */
	public String GsonDataToString(GsonDataWrapper data ){
		String ret = null;

		try{
			if(data!=null){
				ret =  gson.toJson(data);
			}
		}catch(Exception ex){

		}

		return ret;
	}

}
