/*
 * Runtime annotation for methods with an int array value; one int may be written without braces.
 */
package com.welbetro.binder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnFocusChange {
    int[] value();
}
