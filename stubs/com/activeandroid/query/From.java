// A small stand-in for the ActiveAndroid ORM, written for this project.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.Model;
import com.activeandroid.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a query on one table. Parts may be given in any order; the SQL comes out in SQL's order,
 * with the where args bound as parameters.
 */
public final class From {

    private final Class<? extends Model> type;
    private final String table;
    private final boolean delete;
    private final StringBuilder joins = new StringBuilder();
    private final List<String> wheres = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.table = Schema.table(type);
        this.delete = delete;
    }

    /** A join waiting for its ON clause. */
    public final class Join {
        public From on(String on) {
            joins.append(" ON ").append(on);
            return From.this;
        }
    }

    public Join innerJoin(Class<? extends Model> other) {
        joins.append(" INNER JOIN ").append(Schema.table(other));
        return new Join();
    }

    public Join join(Class<? extends Model> other) {
        joins.append(" JOIN ").append(Schema.table(other));
        return new Join();
    }

    /** Adds a condition, ANDed with any earlier ones. */
    public From where(String clause, Object... args) {
        wheres.add("(" + clause + ")");
        this.args.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    private String tail() {
        return " FROM " + table + joins + (wheres.isEmpty() ? "" : " WHERE " + String.join(" AND ", wheres));
    }

    private String[] stringArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(Schema.toSql(args.get(i)));
        }
        return out;
    }

    /** The matching rows; for a Delete, deletes them and returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (delete) {
            Schema.db().execSQL("DELETE" + tail(), Schema.bindArgs(args.toArray()));
            return new ArrayList<>();
        }
        String sql = "SELECT " + table + ".*" + tail() + (orderBy == null ? "" : " ORDER BY " + orderBy)
                + (limit == null ? "" : " LIMIT " + limit);
        return (List<T>) Schema.query(type, sql, stringArgs());
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(Schema.db(), "SELECT COUNT(*)" + tail(), stringArgs());
    }
}
