/*
 * Runtime annotation for a field or method that carries a single required int, readable through
 * reflection.
 */
package com.welbetro.binder.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Bind {
    int value();
}
