// A small working replacement for the LitePal library's model base class, written from the
// app's calls. Rows are kept in a real SQLite database by ModelStore.
package org.litepal.crud;

/** Base class of the persisted beans: each instance maps to one row of its class's table. */
public class LitePalSupport {

    /** Row id of this object; 0 while it has no row. Transient so JSON mappers skip it. */
    private transient long baseObjId;

    /** Inserts this object as a new row, or updates its row when it already has one. */
    public boolean save() {
        return ModelStore.save(this);
    }

    /** Deletes this object's row. Returns the number of rows deleted. */
    public int delete() {
        return ModelStore.delete(this);
    }

    public long getBaseObjId() {
        return baseObjId;
    }

    protected void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
