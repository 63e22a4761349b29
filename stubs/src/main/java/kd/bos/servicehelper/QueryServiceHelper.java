// Stand-in for the host platform: queries stored objects (see kd.bos.stub.DataStore).
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;

public class QueryServiceHelper {

    /**
     * @return the first object that passes the filters (whole, the selected fields among its
     *         fields), or null
     */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = DataStore.query(entityName, filters);
        return found.isEmpty() ? null : found.get(0);
    }
}
