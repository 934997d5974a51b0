/*
 * Holds the users array inside the data object.
 */
package com.obravia.android.helper2.gcm.api.model;

import java.util.List;

public class GsonUsersWrapper {
	public List<GsonUser> users;
}
