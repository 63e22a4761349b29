// Stand-in for the host platform: a field of an entity, of one kind (id, text, combo, boolean,
// integer, decimal, basedata).
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final LocaleString displayName;
    private final String kind;
    private EntityType parent;

    public FieldProp(String name, LocaleString displayName, String kind) {
        this.name = name;
        this.displayName = displayName;
        this.kind = kind;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public EntityType getParent() {
        return parent;
    }

    public void setParent(EntityType parent) {
        this.parent = parent;
    }

    public String getKind() {
        return kind;
    }

    public Object getDefaultValue() {
        switch (kind) {
            case "text":
            case "combo":
                return "";
            case "boolean":
                return Boolean.FALSE;
            case "integer":
                return 0;
            case "decimal":
                return BigDecimal.ZERO;
            default:
                return null;
        }
    }

    /**
     * Turns an outside value (a number, a text) into this field's type; basedata objects and
     * nulls pass through.
     */
    public Object convert(Object value) {
        if (value == null || value instanceof DynamicObject) {
            return value;
        }
        switch (kind) {
            case "text":
            case "combo":
                return value.toString();
            case "boolean":
                return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
            case "integer":
                return Integer.valueOf(value.toString());
            case "decimal":
                return new BigDecimal(value.toString());
            default:
                return value;
        }
    }

    @Override
    public Object getValueFast(Object dataEntity) {
        return ((DynamicObject) dataEntity).get(name);
    }

    @Override
    public void setValueFast(Object dataEntity, Object value) {
        ((DynamicObject) dataEntity).set(name, value);
    }
}
