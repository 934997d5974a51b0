/*
 * Marks a field that BasicApiCall.hasAllRequiredFields checks through reflection; RUNTIME
 * retention lets that check see it.
 */
package com.obravia.android.helper2.gcm.api.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Required {

}
