package kd.mpscmm.msbd.algorithm.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.mpscmm.msbd.algorithm.model.bill.FieldInfo;

/**
 * 基础数据工具类
 * @description 基础数据工具类
 */
public class DynamicObjectUtils {

    /**
     *
     * @param unitObj 实体对象
     * @param propKey 属性
     * @return 获取某实体的指定属性的IDataEntityProperty
     */
    public static IDataEntityProperty getProp(DynamicObject unitObj, String propKey) {
        // Linear scan by exact, case-sensitive name; returns null when the entity has no such
        // property.
        DataEntityPropertyCollection properties = unitObj.getDataEntityType().getProperties();
        for (final IDataEntityProperty prop : properties) {
            if (prop.getName().equals(propKey)) {
                return prop;
            }
        }
        return null;
    }

    /**
     *
     * @param entry 单据体
     * @param field 表达式默认取值字段
     * @return 从单据体中获取对应字段数据
     */
    public static DynamicObject getValueFromEntry(DynamicObject entry, FieldInfo field) {
        // A head field reads from the entry's parent (the bill header), an entry field from the
        // entry itself; any other type yields null. The read value is cast to DynamicObject, so the
        // field must hold a base data reference.
        DynamicObject controlObj = null;
        if (FieldInfo.FIELD_TYPE_HEAD == field.getFieldType()) {
            controlObj = (DynamicObject) entry.getParent();
        } else if (FieldInfo.FIELD_TYPE_ENTRY == field.getFieldType()) {
            controlObj = entry;
        } else {
            return null;
        }
        return (DynamicObject) controlObj.get(field.getFieldKey());
    }

}
