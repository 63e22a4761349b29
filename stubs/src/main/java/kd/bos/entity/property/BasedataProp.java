// Stand-in for the host platform: a field that refers to an object of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class BasedataProp extends FieldProp {
    private final String baseEntityId;

    public BasedataProp(String name, LocaleString displayName, String baseEntityId) {
        super(name, displayName, "basedata");
        this.baseEntityId = baseEntityId;
    }

    /**
     * @return the entity the field refers to
     */
    public String getBaseEntityId() {
        return baseEntityId;
    }
}
