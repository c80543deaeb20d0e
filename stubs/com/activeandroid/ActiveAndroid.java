// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid;

/** Transactions on the open database. */
public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void beginTransaction() {
        Schema.db().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Schema.db().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Schema.db().endTransaction();
    }
}
