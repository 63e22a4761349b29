// Stand-in for the host platform: a quantity field, whose precision follows its unit field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class QtyProp extends DecimalProp {

    public QtyProp(String name, LocaleString displayName, String controlPropName) {
        super(name, displayName, controlPropName);
    }
}
