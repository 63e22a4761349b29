// Stand-in for the host platform: the type of a subentry (the rows under an entry row).
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class SubEntryType extends EntryType {

    public SubEntryType(String name, LocaleString displayName) {
        super(name, displayName);
    }
}
