/*
 * Runtime annotation for fields whose value is an int array, visible to reflection because
 * retention is RUNTIME.
 */
package com.welbetro.binder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
    int[] value();
}
