// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.util;

import com.activeandroid.Schema;

public final class SQLiteUtils {

    private SQLiteUtils() {
    }

    /** Runs a statement, binding the args (a Model as its id, a Date as millis, a Boolean as 1/0). */
    public static void execSql(String sql, Object[] args) {
        Schema.db().execSQL(sql, Schema.bindArgs(args));
    }
}
