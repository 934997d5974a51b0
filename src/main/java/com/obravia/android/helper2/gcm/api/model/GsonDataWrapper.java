/*
 * Top-level JSON object; its data field holds the users list.
 */
package com.obravia.android.helper2.gcm.api.model;

public class GsonDataWrapper {
	public GsonUsersWrapper data;

}
