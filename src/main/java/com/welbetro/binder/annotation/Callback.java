/*
 * Runtime annotation for methods holding an int array; a single int is accepted as a one-element
 * array.
 */
package com.welbetro.binder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Callback {
    int[] value();
}
