/*
 * Builds an android.resource URI for a resource id from the package, type and entry names that
 * Resources reports, returned either as a Uri or as its string form.
 */
package com.obravia.android.graphics;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;

public class ResourceUtils {

    /**
     * return the uri to the given resource id
     * @throws Resources.NotFoundException
     */
    public static Uri asUri( @NonNull Context context, int drawableRes) throws Resources.NotFoundException {
        Resources resources = context.getResources();

        return Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" +resources.getResourcePackageName(drawableRes)
                        + '/' + resources.getResourceTypeName(drawableRes)
                        + '/' + resources.getResourceEntryName(drawableRes) );
    }

    /**
     * return the uri string to the given resource id
     */
    public static String asUriString( @NonNull Context context, int drawableRes) throws Resources.NotFoundException {
        return asUri(context, drawableRes).toString();
    }


}
