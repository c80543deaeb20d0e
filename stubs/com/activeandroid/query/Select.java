// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a SELECT: {@code new Select().from(C)...execute()}. */
public final class Select {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
