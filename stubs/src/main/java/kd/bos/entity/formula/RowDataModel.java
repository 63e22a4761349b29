// Stand-in for the host platform: reads a formula's variables from one entry row and its bill.
package kd.bos.entity.formula;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class RowDataModel {
    private final String entryKey;
    private final MainEntityType entityType;
    private DynamicObject row;

    public RowDataModel(String entryKey, MainEntityType entityType) {
        this.entryKey = entryKey;
        this.entityType = entityType;
    }

    public void setRowContext(DynamicObject row) {
        this.row = row;
    }

    /**
     * Reads the field from the row, else from the bill head; "a.b" reads field b of the object in
     * field a. An unknown name gives null.
     */
    public Object getValue(String name) {
        String[] path = name.split("\\.");
        Object value = null;
        if (row.containsProperty(path[0])) {
            value = row.get(path[0]);
        } else if (row.getParent() instanceof DynamicObject) {
            DynamicObject bill = (DynamicObject) row.getParent();
            value = bill.containsProperty(path[0]) ? bill.get(path[0]) : null;
        }
        for (int i = 1; i < path.length; i++) {
            if (!(value instanceof DynamicObject) || !((DynamicObject) value).containsProperty(path[i])) {
                return null;
            }
            value = ((DynamicObject) value).get(path[i]);
        }
        return value;
    }

}
