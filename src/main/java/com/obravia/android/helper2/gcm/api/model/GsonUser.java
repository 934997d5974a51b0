/*
 * One user's fields as string keys and values, written as a JSON object.
 */
package com.obravia.android.helper2.gcm.api.model;

import java.util.HashMap;

public class GsonUser extends HashMap<String, String> {

}
