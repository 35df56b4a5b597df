/*
 * Marker read by reflection: RUNTIME retention keeps it visible at run time, and it may annotate
 * fields only.
 */
package com.wellevia.global.base.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a fragment's field to the view whose resource has this name and type. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewMapping {
    String str_ID();

    String type();
}
