// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stores a field in a column, named {@code name} or else after the field. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** What a foreign key does when the referenced row is updated or deleted. */
    enum ForeignKeyAction {
        SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION;

        /** The SQL text, e.g. "SET NULL". */
        public String toSql() {
            return name().replace('_', ' ');
        }
    }

    String name() default "";

    boolean notNull() default false;

    boolean unique() default false;

    boolean index() default false;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;
}
