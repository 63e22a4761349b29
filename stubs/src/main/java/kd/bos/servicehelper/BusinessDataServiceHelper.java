// Stand-in for the host platform: loads stored objects (see kd.bos.stub.DataStore).
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingle(Object pk, String entityName) {
        List<DynamicObject> found = DataStore.query(entityName, new QFilter("id", "=", pk));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the objects that pass the filters, keyed by id
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : DataStore.query(entityName, filters)) {
            result.put(obj.get("id"), obj);
        }
        return result;
    }

    /**
     * Loads whole objects; the selected fields are among them.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        return loadFromCache(entityName, filters);
    }
}
