// Stand-in for the host platform: a data object holding its values by field key.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.FieldProp;

public class DynamicObject {
    private final EntityType type;
    private final Object parent;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(EntityType type) {
        this(type, null);
    }

    /**
     * A new object gets each field's default value and an empty collection for each child entity.
     */
    public DynamicObject(EntityType type, Object parent) {
        this.type = type;
        this.parent = parent;
        for (IDataEntityProperty property : type.getProperties()) {
            values.put(property.getName(), ((FieldProp) property).getDefaultValue());
        }
        for (EntityType child : type.getChildren()) {
            values.put(child.getName(), new DynamicObjectCollection(child, this));
        }
    }

    public EntityType getDataEntityType() {
        return type;
    }

    /**
     * @return the bill of an entry row, the row of a subentry row, else null
     */
    public Object getParent() {
        return parent;
    }

    public boolean containsProperty(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public int getInt(String key) {
        Object value = get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public BigDecimal getBigDecimal(String key) {
        return (BigDecimal) get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) get(key);
    }
}
