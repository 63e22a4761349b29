// Stand-in for the host platform: the rows of one entry of a data object.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private static final long serialVersionUID = 1L;

    private final transient EntityType rowType;
    private final transient DynamicObject parent;

    public DynamicObjectCollection(EntityType rowType, DynamicObject parent) {
        this.rowType = rowType;
        this.parent = parent;
    }

    /**
     * Appends a new row whose parent is the owner of this collection.
     */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType, parent);
        add(row);
        return row;
    }
}
