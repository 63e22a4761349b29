// Stand-in for the host platform: the values of a form.
package kd.bos.entity.datamodel;

import kd.bos.entity.MainEntityType;

public interface IDataModel {

    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    MainEntityType getDataEntityType();

    void deleteEntryData(String entryKey);

    int createNewEntryRow(String entryKey);

    int getEntryRowCount(String entryKey);
}
