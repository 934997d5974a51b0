/*
 * Serializable snapshot of one device's push registration. The constructor fills the push id,
 * language, OS and app versions, app name, device id and model, timestamp and tester state from
 * the platform and GCMManager. Fields marked @Required are checked by reflection before sending.
 * getJson wraps the values as the single user in data.users, and onSuccess saves the sent values
 * to shared preferences. merge reconciles two queued calls, and compareTo sorts calls newest
 * first.
 */
package com.obravia.android.helper2.gcm.api.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obravia.android.core.helper2.DeviceHelper;
import com.obravia.android.core.helper2.HelperManager;
import com.obravia.android.core.helper2.LogcatHelper;
import com.obravia.android.helper2.gcm.api.gson.GsonParser;
import com.obravia.android.helper2.gcm.api.interfaces.IApiCall;
import com.obravia.android.helper2.gcm.api.interfaces.Required;
import com.obravia.android.helper2.gcm.manager.GCMAccountManager;
import com.obravia.android.helper2.gcm.manager.GCMManager;
import com.obravia.android.helper2.gcm.util.VersionName;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BasicApiCall implements IApiCall, Serializable,  Comparable<BasicApiCall> {
	private String TAG = "obravia_api";
	@Required 
	public String pushId;
	@Required
	@SerializedName("operatingSystemName")
	public String osType="android";
	@SerializedName("operatingSystemVersion")
	@Required
	public String osVersion;
	@Required
	public String language;
	@Required
	@SerializedName("version")
	public String appVersion;
	@Required
	public String appName;
	/**
	 * Optional fields: hasAllRequiredFields ignores them, so a null value here never blocks a
	 * call.
	 */
	public String deviceId;
	public String device;
	public Boolean testUser=null;
	public String name;
	
	/**
	 * Creation time in epoch milliseconds; it orders calls in compareTo and picks which call merge
	 * returns.
	 */
	private long date;
	private String apiUrl;
	private ApiType apiType;
	public HashMap<String,String> mExtraFields;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public enum ApiType { GET, POST, PUT, DELETE };

	public BasicApiCall(Context c, String pushId, String apiUrl, ApiType apiType, HashMap<String,String> mExtraFields){
		this.pushId = pushId;
		this.language = GCMManager.get(c).getLanguage();
		this.osVersion = Build.VERSION.RELEASE;
		// Reads the app label through labelRes, the label's string resource id.
		this.appName = c.getString(c.getApplicationInfo().labelRes);
		try {
			this.appVersion = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
			// versionName is reduced by VersionName.stripToBasicFormat before it is stored; if the
			// package lookup fails, the version becomes n/a.
			appVersion = VersionName.stripToBasicFormat(appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			this.appVersion = "n/a";
		}
		this.deviceId = DeviceHelper.get().getDeviceId();
		this.device = Build.BRAND+" - "+Build.MODEL;
		this.date = new Date().getTime();
		this.apiUrl = apiUrl;
		this.apiType = apiType;
		this.testUser = GCMManager.get(c).isTester();
		this.name = null;
		// name is filled from the account's first name only for testers; for everyone else it
		// stays null.
		if(GCMManager.get(c).isTester()) {
			name= GCMAccountManager.get(c).getFirstName();
		}
		this.mExtraFields = mExtraFields;
	}

	public String getPushId() {
		return pushId;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getApiUrl() {
		return apiUrl;
	}
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	public ApiType getApiType() {
		return apiType;
	}
	public void setApiType(ApiType apiType) {
		this.apiType = apiType;
	}



	/**
	 * Mutates both calls. Each field that is null on one side takes the other side's value, then
	 * the extra-field maps are joined. The call with the later date is returned. Example: me has
	 * date 100 and a null language, other has date 200 and language en; me.language becomes en,
	 * and other is returned.
	 */
	public BasicApiCall merge(BasicApiCall me, BasicApiCall other) {
		if(me.pushId==null){
			me.pushId = other.pushId;
		}
		// For other, an empty pushId also counts as missing, but for me only null does.
		if(other.pushId==null || other.pushId.equals("")){
			other.pushId = me.pushId;
		}
		if(me.language==null){
			me.language = other.language;
		}
		if(other.language==null){
			other.language = me.language;
		}

		if(me.osVersion==null){
			me.osVersion = other.osVersion;
		}
		if(other.osVersion==null){
			other.osVersion = me.osVersion;
		}

		if(me.appName==null){
			me.appName = other.appName;
		}
		if(other.appName==null){
			other.appName = me.appName;
		}

		if(me.appVersion==null){
			me.appVersion = other.appVersion;
		}
		if(other.appVersion==null){
			other.appVersion = me.appVersion;
		}

		if(me.deviceId==null){ 
			me.deviceId = other.deviceId;
		}
		if(other.deviceId==null){ 
			other.deviceId = me.deviceId;
		}
		
		if(me.device==null){ 
			me.device = other.device;
		}
		if(other.device==null){ 
			other.device = me.device;
		}
		
		if(me.testUser==null){
			me.testUser = other.testUser;
		}
		
		if(other.testUser==null){
			other.testUser = me.testUser;
		}
		
		// After these two assignments the maps are either both null or both set, possibly the same
		// object, and the key loops below depend on that.
		if(me.mExtraFields==null){
			me.mExtraFields = other.mExtraFields;
		}
		if(other.mExtraFields==null){
			other.mExtraFields = me.mExtraFields;
		}

		// Keys found on only one side are copied across, and shared keys keep each side's own
		// value: me {a:1} with other {a:2, b:3} gives me {a:1, b:3} and other {a:2, b:3}.
		if(me.getExtraFields()!= null) {
			for(String key : me.getExtraFields().keySet()) {
				if(!other.getExtraFields().containsKey(key)) {
					other.getExtraFields().put(key, me.getExtraFields().get(key));
				}
			}
		}
		if(other.getExtraFields()!= null) {
			for(String key : other.getExtraFields().keySet()) {
				if(!me.getExtraFields().containsKey(key)) {
					me.getExtraFields().put(key, other.getExtraFields().get(key));
				}
			}
		}
		// On equal dates other is returned.
		if(me.date>other.date)return me;

		return other;
	}

	public Boolean getTestUser() {
		return testUser;
	}

	public void setTestUser(Boolean testUser) {
		this.testUser = testUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Boolean hasAllRequiredFields() {

		// getFields returns public fields only, inherited ones included, so a @Required field made
		// non-public would no longer be checked; a reflection error counts as missing.
		for(Field f : this.getClass().getFields()){
			if(f.isAnnotationPresent(Required.class)){
				try{
					Object value = f.get(this);
					if(value==null){
						LogcatHelper.get().d(TAG,f.getName()+" is null but required! api call not made.");
						return false;
					}
				} catch(Exception ex){
					LogcatHelper.get().d(TAG,ex.toString());
					return false;
				}

			}
		}

		return true;
	}

	@Override
	public void onSuccess(Context context) {

			LogcatHelper.get().d(TAG, "PUSH api call made !" );

			try{
				// A null context falls back to HelperManager.getContext.
				if(context == null ) {
					context = HelperManager.getContext();
				}
				//store data in prefs:
				SharedPreferences prefs = context.getSharedPreferences("gcm_prefs", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();

				// This file is cleared and then rewritten, so it holds exactly this call's extra
				// fields; a null map leaves it empty.
				SharedPreferences extraPrefs =  context.getSharedPreferences("gcm_prefs_extra", Context.MODE_PRIVATE);
				SharedPreferences.Editor extraEditor = extraPrefs.edit();
				extraEditor.clear();
				if(this.mExtraFields != null) {
					for(String key : mExtraFields.keySet()) {
						extraEditor.putString(key, mExtraFields.get(key));
					}
				}

				// Null and empty values are skipped, so the value stored earlier under that key
				// stays in place.
				if(! ("".equals(pushId)) && pushId!=null){
					editor.putString("pushId", pushId);
				}
				if(! ("".equals(language)) && language!=null){
					editor.putString("language", language);
				}
				if(! ("".equals(osVersion) )&& osVersion!=null){
					editor.putString("osVersion", osVersion);
				}
				if(! ("".equals(appName) )&& appName!=null){
					editor.putString("appName", appName);
				}
				if(! ("".equals(appVersion) )&& appVersion!=null){
					editor.putString("appVersion", appVersion);
				}
				// commit writes synchronously, the main file first and then the extra-fields file.
				editor.commit();
				extraEditor.commit();
			}catch(Exception ex){

				// A failure while saving is only logged, and any error raised by the logging is
				// also swallowed.
				try{ 
					LogcatHelper.get().d(TAG,ex.getMessage());
				} catch(Exception nested) {
				}
				
			}



	}
	
	
	@Override
	public String getJson(){
		// Produces {"data":{"users":[{...}]}} with exactly one user map holding the fields below.
		GsonDataWrapper datawrapper = new GsonDataWrapper();
		datawrapper.data = new GsonUsersWrapper();
		datawrapper.data.users = new ArrayList<GsonUser>();
		
		GsonUser user = new GsonUser();
		
		datawrapper.data.users.add(user);

		
		user.put("pushId", this.pushId);
		user.put("device", this.device);
		user.put("deviceId", this.deviceId);
		user.put("operatingSystemName", this.osType);
		user.put("operatingSystemVersion", this.osVersion);
		user.put("language", this.language);
		user.put("version", this.appVersion);
		user.put("name",this.name);
		// Sent as the string true or false, not as a JSON boolean.
		user.put("testUser", (testUser)?"true":"false");
		
		if(this.mExtraFields != null) {
			for(String key : this.mExtraFields.keySet()) {
				// Extra fields are written after the fixed keys, so an extra key such as language
				// replaces the call's own value.
				user.put(key, this.mExtraFields.get(key));
			}
		}
		
		return GsonParser.get().GsonDataToString(datawrapper);
	}


	/**
	 * Descending by date. With this=100 and another=200 the result is positive, so this sorts after
	 * the newer call.
	 */
	@Override
	public int compareTo(BasicApiCall another) {
		// Long.compare avoids the overflow that subtracting two long dates into an int could
		// cause.
		return Long.compare(another.date, this.date);
	}

	public HashMap<String, String> getExtraFields() {
		return this.mExtraFields;
	}

	

}
