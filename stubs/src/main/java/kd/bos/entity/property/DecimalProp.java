// Stand-in for the host platform: a decimal field, whose precision may follow a control field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class DecimalProp extends FieldProp {
    private final String controlPropName;

    public DecimalProp(String name, LocaleString displayName, String controlPropName) {
        super(name, displayName, "decimal");
        this.controlPropName = controlPropName;
    }

    /**
     * @return the unit or currency field that sets the precision, or null
     */
    public String getControlPropName() {
        return controlPropName;
    }
}
