/*
 * Trims a version name to the part before its first '#' and then before its first '-'. For
 * example, "1.0.0-rc#3A" becomes "1.0.0-rc" and then "1.0.0". A name with neither sign comes back
 * as it is.
 */
package com.obravia.android.helper2.gcm.util;

import android.support.annotation.NonNull;

public class VersionName {

    // removes everything from the first dash or hash sign on.
    // 1.0.0-HASH
    // 1.0.0#3A4G
    @NonNull
    public static String stripToBasicFormat(@NonNull final String versionName) {
        String newVersionName = versionName;

        if (newVersionName.contains("#")) {
            newVersionName = newVersionName.substring(0, newVersionName.indexOf("#"));
        }

        if (newVersionName.contains("-")) {
            newVersionName = newVersionName.substring(0, newVersionName.indexOf("-"));
        }

        return newVersionName;
    }

}
