// Stand-in for the host platform: an entity (a bill, an entry, a subentry or base data) and its fields.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class EntityType {
    private final String name;
    private final LocaleString displayName;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final List<EntityType> children = new ArrayList<>();

    public EntityType(String name, LocaleString displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /**
     * @return the entries of a bill, or the subentries of an entry
     */
    public List<EntityType> getChildren() {
        return children;
    }

    /**
     * Finds a field of this entity or of any entity below it.
     */
    public IDataEntityProperty findProperty(String key) {
        for (IDataEntityProperty property : properties) {
            if (property.getName().equals(key)) {
                return property;
            }
        }
        for (EntityType child : children) {
            IDataEntityProperty property = child.findProperty(key);
            if (property != null) {
                return property;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
