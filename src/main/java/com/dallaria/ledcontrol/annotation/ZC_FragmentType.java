/*
 * Declares a memberless marker for fields and parameters; with SOURCE retention, the compiler
 * discards it.
 */
package com.dallaria.ledcontrol.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface ZC_FragmentType {
}
