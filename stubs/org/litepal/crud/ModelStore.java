// Part of a small working replacement for the LitePal library, written from the app's calls:
// the storage engine behind LitePal and LitePalSupport, on a real Android SQLite database.
package org.litepal.crud;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps model classes to tables: one table per class (the lower-case simple class name), an
 * auto-increment "id" column, and one column per non-static, non-transient field of a simple type
 * (String, primitives and their boxed forms), named by the lower-case field name. A field named
 * "id" is that id column itself, so it always equals getBaseObjId() once a row exists.
 *
 * <p>Associations: a field whose type is a model class is stored as "&lt;its table&gt;_id" in this
 * table; a List of a model class is stored as "&lt;this table&gt;_id" in the item table. Saving
 * links only items that already have a row. Eager finds load these one level deep.
 *
 * <p>The database name, version and the model classes come from assets/litepal.xml.
 */
public final class ModelStore {

    private static final Object LOCK = new Object();
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase db;
    private static final Map<Class<?>, Info> INFOS = new HashMap<>();
    /** Known columns (lower case) of each table whose schema has been checked since opening. */
    private static final Map<String, Set<String>> COLUMNS = new HashMap<>();

    private ModelStore() {
    }

    private static final class Info {
        Class<?> type;
        String table;
        Field idField;
        final List<Field> columns = new ArrayList<>();
        final List<Field> refs = new ArrayList<>();
        final List<Field> lists = new ArrayList<>();
        final Map<Field, Class<?>> itemTypes = new HashMap<>();
    }

    // ---------------------------------------------------------------- setup

    public static void initialize(Context ctx) {
        synchronized (LOCK) {
            if (helper != null) {
                helper.close();
            }
            helper = null;
            db = null;
            COLUMNS.clear();
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static SQLiteDatabase database() {
        synchronized (LOCK) {
            if (db == null) {
                open();
            }
            return db;
        }
    }

    private static void open() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        String name = "litepal";
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = p.getName();
                if ("dbname".equals(tag)) {
                    name = p.getAttributeValue(null, "value").trim();
                } else if ("version".equals(tag)) {
                    version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                } else if ("mapping".equals(tag)) {
                    classes.add(p.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!name.endsWith(".db")) {
            name = name + ".db";
        }
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase d) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }

            @Override
            public void onDowngrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
        for (String cn : classes) {
            try {
                ensureTable(info(Class.forName(cn, true, LitePalSupport.class.getClassLoader())));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps an unknown class: " + cn, e);
            }
        }
    }

    // ---------------------------------------------------------------- schema

    private static Info info(Class<?> type) {
        Info info = INFOS.get(type);
        if (info != null) {
            return info;
        }
        info = new Info();
        info.type = type;
        info.table = type.getSimpleName().toLowerCase(Locale.ROOT);
        Set<String> seen = new HashSet<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class;
             c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                String col = column(f);
                if (!seen.add(col)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (isSimple(t)) {
                    f.setAccessible(true);
                    if (col.equals("id") && (t == int.class || t == long.class
                            || t == Integer.class || t == Long.class)) {
                        info.idField = f;
                    } else if (!col.equals("id")) {
                        info.columns.add(f);
                    }
                } else if (LitePalSupport.class.isAssignableFrom(t)) {
                    f.setAccessible(true);
                    info.refs.add(f);
                } else if (Collection.class.isAssignableFrom(t)) {
                    Class<?> item = itemType(f);
                    if (item != null && LitePalSupport.class.isAssignableFrom(item)) {
                        f.setAccessible(true);
                        info.lists.add(f);
                        info.itemTypes.put(f, item);
                    }
                }
            }
        }
        INFOS.put(type, info);
        return info;
    }

    private static Class<?> itemType(Field f) {
        Type g = f.getGenericType();
        if (g instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) g).getActualTypeArguments();
            if (args.length == 1 && args[0] instanceof Class) {
                return (Class<?>) args[0];
            }
        }
        return null;
    }

    private static boolean isSimple(Class<?> t) {
        return t == String.class
                || (t.isPrimitive() && t != char.class && t != void.class)
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Float.class || t == Double.class || t == Boolean.class;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String fk(Class<?> owner) {
        return info(owner).table + "_id";
    }

    private static String q(String identifier) {
        return "\"" + identifier + "\"";
    }

    private static void ensureTable(Info info) {
        if (COLUMNS.containsKey(info.table)) {
            return;
        }
        SQLiteDatabase d = database();
        d.execSQL("CREATE TABLE IF NOT EXISTS " + q(info.table)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> cols = new HashSet<>();
        try (Cursor c = d.rawQuery("PRAGMA table_info(" + q(info.table) + ")", null)) {
            int idx = c.getColumnIndexOrThrow("name");
            while (c.moveToNext()) {
                cols.add(c.getString(idx).toLowerCase(Locale.ROOT));
            }
        }
        COLUMNS.put(info.table, cols);
        for (Field f : info.columns) {
            ensureColumn(info.table, column(f), sqlType(f.getType()));
        }
        for (Field f : info.refs) {
            ensureColumn(info.table, fk(f.getType()), "INTEGER");
        }
        for (Field f : info.lists) {
            Info item = info(info.itemTypes.get(f));
            ensureTable(item);
            ensureColumn(item.table, fk(info.type), "INTEGER");
        }
    }

    private static void ensureColumn(String table, String column, String type) {
        Set<String> cols = COLUMNS.get(table);
        if (cols.add(column)) {
            database().execSQL("ALTER TABLE " + q(table) + " ADD COLUMN " + q(column) + " " + type);
        }
    }

    private static Info ready(Class<?> type) {
        database();
        Info info = info(type);
        ensureTable(info);
        return info;
    }

    // ---------------------------------------------------------------- model operations

    static boolean save(LitePalSupport model) {
        synchronized (LOCK) {
            Info info = ready(model.getClass());
            SQLiteDatabase d = database();
            d.beginTransaction();
            try {
                List<String> names = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                for (Field f : info.columns) {
                    names.add(column(f));
                    values.add(f.get(model));
                }
                for (Field f : info.refs) {
                    Object ref = f.get(model);
                    long refId = ref == null ? 0 : rowId(info(f.getType()), (LitePalSupport) ref);
                    names.add(fk(f.getType()));
                    values.add(refId > 0 ? (Object) refId : null);
                }
                long id = rowId(info, model);
                boolean updated = false;
                if (id > 0) {
                    StringBuilder sql = new StringBuilder("UPDATE ").append(q(info.table)).append(" SET ");
                    if (names.isEmpty()) {
                        sql.append("id = id");
                    }
                    for (int i = 0; i < names.size(); i++) {
                        sql.append(i == 0 ? "" : ", ").append(q(names.get(i))).append(" = ?");
                    }
                    sql.append(" WHERE id = ?");
                    List<Object> args = new ArrayList<>(values);
                    args.add(id);
                    updated = execute(sql.toString(), args) > 0;
                }
                if (!updated) {
                    if (id > 0) {
                        // The object names a row that is gone: write it back under the same id.
                        names.add(0, "id");
                        values.add(0, id);
                    }
                    StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(info.table));
                    if (names.isEmpty()) {
                        sql.append(" DEFAULT VALUES");
                    } else {
                        StringBuilder marks = new StringBuilder();
                        sql.append(" (");
                        for (int i = 0; i < names.size(); i++) {
                            sql.append(i == 0 ? "" : ", ").append(q(names.get(i)));
                            marks.append(i == 0 ? "?" : ", ?");
                        }
                        sql.append(") VALUES (").append(marks).append(")");
                    }
                    try (SQLiteStatement st = d.compileStatement(sql.toString())) {
                        bindAll(st, values);
                        id = st.executeInsert();
                    }
                    if (id <= 0) {
                        return false;
                    }
                }
                setId(info, model, id);
                for (Field f : info.lists) {
                    linkItems(info, f, model, id);
                }
                d.setTransactionSuccessful();
                return true;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                d.endTransaction();
            }
        }
    }

    /** Points the listed items that have rows at the owner, and unlinks items no longer listed. */
    private static void linkItems(Info owner, Field f, Object model, long ownerId)
            throws IllegalAccessException {
        Object value = f.get(model);
        if (!(value instanceof Collection)) {
            return;
        }
        Info item = info(owner.itemTypes.get(f));
        ensureTable(item);
        String fk = q(fk(owner.type));
        List<Object> ids = new ArrayList<>();
        for (Object o : (Collection<?>) value) {
            if (o instanceof LitePalSupport) {
                long r = rowId(item, (LitePalSupport) o);
                if (r > 0) {
                    ids.add(r);
                }
            }
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
        }
        List<Object> args = new ArrayList<>();
        args.add(ownerId);
        args.addAll(ids);
        execute("UPDATE " + q(item.table) + " SET " + fk + " = NULL WHERE " + fk + " = ?"
                + (ids.isEmpty() ? "" : " AND id NOT IN (" + marks + ")"), args);
        if (!ids.isEmpty()) {
            execute("UPDATE " + q(item.table) + " SET " + fk + " = ? WHERE id IN (" + marks + ")", args);
        }
    }

    static int delete(LitePalSupport model) {
        synchronized (LOCK) {
            Info info = ready(model.getClass());
            long id = rowId(info, model);
            if (id <= 0) {
                return 0;
            }
            List<Object> args = new ArrayList<>();
            args.add(id);
            int n = execute("DELETE FROM " + q(info.table) + " WHERE id = ?", args);
            model.assignBaseObjId(0);
            return n;
        }
    }

    private static long rowId(Info info, LitePalSupport model) {
        if (model.getBaseObjId() > 0) {
            return model.getBaseObjId();
        }
        if (info.idField != null) {
            try {
                Object v = info.idField.get(model);
                if (v instanceof Number && ((Number) v).longValue() > 0) {
                    return ((Number) v).longValue();
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return 0;
    }

    private static void setId(Info info, LitePalSupport model, long id) throws IllegalAccessException {
        model.assignBaseObjId(id);
        if (info.idField != null) {
            Class<?> t = info.idField.getType();
            if (t == int.class || t == Integer.class) {
                info.idField.set(model, (int) id);
            } else {
                info.idField.set(model, id);
            }
        }
    }

    // ---------------------------------------------------------------- queries

    public static <T> T find(Class<T> type, long id, boolean eager) {
        List<T> rows = query(type, new String[]{"id = ?", String.valueOf(id)}, -1, eager);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static <T> List<T> findAll(Class<T> type, boolean eager, long... ids) {
        if (ids == null || ids.length == 0) {
            return query(type, null, -1, eager);
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder where = new StringBuilder("id IN (");
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(")").toString();
        return query(type, conditions, -1, eager);
    }

    /**
     * conditions[0] is an SQL expression with ? placeholders, the rest are its values (bound as
     * parameters). A negative limit means no limit. Rows come in id order.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> query(Class<T> type, String[] conditions, int limit, boolean eager) {
        synchronized (LOCK) {
            Info info = ready(type);
            StringBuilder sql = new StringBuilder("SELECT * FROM ").append(q(info.table));
            String[] args = null;
            if (conditions != null && conditions.length > 0 && conditions[0] != null) {
                sql.append(" WHERE (").append(conditions[0]).append(")");
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            sql.append(" ORDER BY id");
            if (limit >= 0) {
                sql.append(" LIMIT ").append(limit);
            }
            List<T> result = new ArrayList<>();
            List<Long> ids = new ArrayList<>();
            List<Long[]> refIds = new ArrayList<>();
            try (Cursor c = database().rawQuery(sql.toString(), args)) {
                int idIdx = c.getColumnIndexOrThrow("id");
                while (c.moveToNext()) {
                    T obj = newInstance(type);
                    for (Field f : info.columns) {
                        int idx = c.getColumnIndex(column(f));
                        if (idx >= 0) {
                            read(c, idx, f, obj);
                        }
                    }
                    long id = c.getLong(idIdx);
                    setId(info, (LitePalSupport) obj, id);
                    Long[] refs = new Long[info.refs.size()];
                    for (int i = 0; i < refs.length; i++) {
                        int idx = c.getColumnIndex(fk(info.refs.get(i).getType()));
                        refs[i] = idx < 0 || c.isNull(idx) ? null : c.getLong(idx);
                    }
                    result.add(obj);
                    ids.add(id);
                    refIds.add(refs);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (eager) {
                for (int r = 0; r < result.size(); r++) {
                    loadAssociations(info, result.get(r), ids.get(r), refIds.get(r));
                }
            }
            return result;
        }
    }

    private static void loadAssociations(Info info, Object obj, long id, Long[] refIds) {
        try {
            for (int i = 0; i < info.refs.size(); i++) {
                if (refIds[i] != null) {
                    Field f = info.refs.get(i);
                    Object ref = find(f.getType(), refIds[i], false);
                    if (ref != null) {
                        f.set(obj, ref);
                    }
                }
            }
            for (Field f : info.lists) {
                if (!f.getType().isAssignableFrom(ArrayList.class)) {
                    continue;
                }
                Class<?> item = info.itemTypes.get(f);
                List<?> items = query(item, new String[]{q(fk(info.type)) + " = ?",
                        String.valueOf(id)}, -1, false);
                f.set(obj, new ArrayList<>(items));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        synchronized (LOCK) {
            Info info = ready(type);
            String sql = "DELETE FROM " + q(info.table);
            List<Object> args = new ArrayList<>();
            if (conditions != null && conditions.length > 0 && conditions[0] != null) {
                sql += " WHERE (" + conditions[0] + ")";
                for (int i = 1; i < conditions.length; i++) {
                    args.add(conditions[i]);
                }
            }
            return execute(sql, args);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static int execute(String sql, List<Object> args) {
        try (SQLiteStatement st = database().compileStatement(sql)) {
            bindAll(st, args);
            return st.executeUpdateDelete();
        }
    }

    private static void bindAll(SQLiteStatement st, List<Object> values) {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            int pos = i + 1;
            if (v == null) {
                st.bindNull(pos);
            } else if (v instanceof String) {
                st.bindString(pos, (String) v);
            } else if (v instanceof Boolean) {
                st.bindLong(pos, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                st.bindDouble(pos, ((Number) v).doubleValue());
            } else {
                st.bindLong(pos, ((Number) v).longValue());
            }
        }
    }

    private static void read(Cursor c, int idx, Field f, Object obj) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(idx)) {
            if (!t.isPrimitive()) {
                f.set(obj, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(obj, c.getString(idx));
        } else if (t == int.class || t == Integer.class) {
            f.set(obj, c.getInt(idx));
        } else if (t == long.class || t == Long.class) {
            f.set(obj, c.getLong(idx));
        } else if (t == short.class || t == Short.class) {
            f.set(obj, (short) c.getInt(idx));
        } else if (t == byte.class || t == Byte.class) {
            f.set(obj, (byte) c.getInt(idx));
        } else if (t == float.class || t == Float.class) {
            f.set(obj, c.getFloat(idx));
        } else if (t == double.class || t == Double.class) {
            f.set(obj, c.getDouble(idx));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(obj, c.getLong(idx) != 0);
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("a model needs a no-argument constructor: " + type, e);
        }
    }
}
