// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a DELETE: {@code new Delete().from(C).where(...).execute()}. */
public final class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
