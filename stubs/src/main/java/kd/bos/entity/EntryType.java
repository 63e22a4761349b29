// Stand-in for the host platform: the type of an entry (the rows of a bill).
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class EntryType extends EntityType {

    public EntryType(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
