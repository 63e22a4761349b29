// Stand-in for the host platform: an amount field, whose precision follows its currency field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class AmountProp extends DecimalProp {

    public AmountProp(String name, LocaleString displayName, String controlPropName) {
        super(name, displayName, controlPropName);
    }
}
