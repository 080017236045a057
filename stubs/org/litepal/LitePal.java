// A small working replacement for the LitePal library's entry point, written from the app's calls.
// The storage itself is org.litepal.crud.ModelStore (a real Android SQLite database).
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.ModelStore;

import java.util.List;

public class LitePal {

    private LitePal() {
    }

    /** Remembers the context; the database named in assets/litepal.xml is opened on first use. */
    public static void initialize(Context context) {
        ModelStore.initialize(context);
    }

    public static SQLiteDatabase getDatabase() {
        return ModelStore.database();
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return ModelStore.find(modelClass, id, false);
    }

    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        return ModelStore.find(modelClass, id, isEager);
    }

    /** Kotlin callers pass an Int id, which Kotlin does not widen to long by itself. */
    public static <T> T find(Class<T> modelClass, int id, boolean isEager) {
        return ModelStore.find(modelClass, id, isEager);
    }

    /** All rows, or the rows with the given ids, in id order; associations are not loaded. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return ModelStore.findAll(modelClass, false, ids);
    }

    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        return ModelStore.findAll(modelClass, isEager, ids);
    }

    /** conditions: an SQL expression with ? placeholders, then its values. Returns rows deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelStore.deleteAll(modelClass, conditions);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
