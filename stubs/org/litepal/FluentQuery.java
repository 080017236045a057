// Part of a small working replacement for the LitePal library, written from the app's calls:
// the query built by LitePal.where(...).
package org.litepal;

import org.litepal.crud.ModelStore;

import java.util.List;

public class FluentQuery {

    private final String[] conditions;
    private int limit = -1;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    /** The matching rows in id order; associations are not loaded. */
    public <T> List<T> find(Class<T> modelClass) {
        return ModelStore.query(modelClass, conditions, limit, false);
    }
}
