// Stand-in for Google Play services' ConnectionResult (play-services is not served here): the one
// result code the project reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
