// Stand-in for the host platform: a price field, whose precision follows its currency field.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class PriceProp extends DecimalProp {

    public PriceProp(String name, LocaleString displayName, String controlPropName) {
        super(name, displayName, controlPropName);
    }
}
