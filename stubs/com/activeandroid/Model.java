// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

/** Base of the stored classes: one row of the class's table, keyed by Id. */
public abstract class Model {

    Long id;

    /** The row id, or null until saved. */
    public final Long getId() {
        return id;
    }

    /** Inserts the row when there is no id yet (and sets it), else updates it. */
    public void save() {
        SQLiteDatabase db = Schema.db();
        String table = Schema.table(getClass());
        try {
            if (id == null) {
                id = db.insertOrThrow(table, null, Schema.values(this));
            } else {
                db.update(table, Schema.values(this), "Id = ?", new String[] {id.toString()});
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the row, if saved. */
    public void delete() {
        if (id != null) {
            Schema.db().delete(Schema.table(getClass()), "Id = ?", new String[] {id.toString()});
        }
    }

    /** The rows of {@code type} whose column {@code foreignKey} holds this id. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", id).execute();
    }

    /** The row with that id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }
}
