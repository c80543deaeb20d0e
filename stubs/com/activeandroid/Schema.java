// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Internal: the shared database and the mapping of model classes to tables and columns. */
public final class Schema {

    private static volatile SQLiteDatabase db;
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private Schema() {
    }

    /** Opens (replacing any open one) the named database and creates the models' tables. */
    public static synchronized void open(Context context, String name, List<Class<?>> models) {
        close();
        SQLiteDatabase d = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        d.setForeignKeyConstraintsEnabled(true);
        for (Class<?> type : models) {
            createTable(d, type);
        }
        db = d;
    }

    public static synchronized void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public static SQLiteDatabase db() {
        SQLiteDatabase d = db;
        if (d == null) {
            throw new IllegalStateException("The database is not open");
        }
        return d;
    }

    public static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String column(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The @Column fields of the class and its superclasses up to Model. */
    static List<Field> columns(Class<?> type) {
        return COLUMNS.computeIfAbsent(type, t -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = t; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isAnnotationPresent(Column.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            return fields;
        });
    }

    private static void createTable(SQLiteDatabase d, Class<?> type) {
        String table = table(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(type)) {
            Column col = f.getAnnotation(Column.class);
            Class<?> t = f.getType();
            sql.append(", ").append(column(f)).append(t == String.class || t.isEnum() ? " TEXT" : " INTEGER");
            if (col.notNull()) {
                sql.append(" NOT NULL");
            }
            if (col.unique()) {
                sql.append(" UNIQUE");
            }
            if (Model.class.isAssignableFrom(t)) {
                sql.append(" REFERENCES ").append(table(t)).append("(Id) ON UPDATE ")
                        .append(col.onUpdate().toSql()).append(" ON DELETE ").append(col.onDelete().toSql());
            }
        }
        d.execSQL(sql.append(")").toString());
        for (Field f : columns(type)) {
            if (f.getAnnotation(Column.class).index()) {
                d.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column(f)
                        + " ON " + table + "(" + column(f) + ")");
            }
        }
    }

    /** A value as stored: a Long, a String or null. */
    public static Object toSql(Object value) {
        if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : value.toString();
    }

    /** Arguments converted for execSQL. */
    public static Object[] bindArgs(Object[] args) {
        Object[] out = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = toSql(args[i]);
        }
        return out;
    }

    static ContentValues values(Model model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : columns(model.getClass())) {
            Object v = toSql(f.get(model));
            if (v == null) {
                values.putNull(column(f));
            } else if (v instanceof Long) {
                values.put(column(f), (Long) v);
            } else {
                values.put(column(f), (String) v);
            }
        }
        return values;
    }

    /** Runs a query and builds one model per row. */
    public static <T extends Model> List<T> query(Class<T> type, String sql, String[] args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(type, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        model.id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field f : columns(type)) {
            int i = cursor.getColumnIndexOrThrow(column(f));
            Class<?> t = f.getType();
            if (cursor.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == String.class) {
                f.set(model, cursor.getString(i));
            } else if (t == int.class || t == Integer.class) {
                f.set(model, cursor.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(model, cursor.getLong(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(model, cursor.getLong(i) != 0);
            } else if (t == Date.class) {
                f.set(model, new Date(cursor.getLong(i)));
            } else if (t.isEnum()) {
                f.set(model, Enum.valueOf((Class) t, cursor.getString(i)));
            } else if (Model.class.isAssignableFrom(t)) {
                // Each row loads its referenced row with a new query into a new object.
                // ActiveAndroid's own loading first looks in its entity cache, so there the same
                // id can give back one shared object.
                f.set(model, Model.load((Class) t, cursor.getLong(i)));
            } else {
                throw new IllegalArgumentException("Unsupported column type " + t);
            }
        }
        return model;
    }
}
