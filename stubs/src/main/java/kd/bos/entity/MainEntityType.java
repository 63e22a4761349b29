// Stand-in for the host platform: the type of a bill or base data object.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;

public class MainEntityType extends EntityType {

    public MainEntityType(String name, LocaleString displayName) {
        super(name, displayName);
    }

    /**
     * @return each entity name, the bill's own and those of its entries and subentries, to its type
     */
    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(EntityType type, Map<String, EntityType> all) {
        all.put(type.getName(), type);
        for (EntityType child : type.getChildren()) {
            collect(child, all);
        }
    }
}
