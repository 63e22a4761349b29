package kd.sdk.mpscmm.msbd.algorithm.entity;

/**
 * 算价单据模型：按模型字段名取单据的值
 */
public interface ICalBillModel {

    /**
     * @return 单据标识
     */
    String getBillEntity();

    /**
     * @param field 模型字段名
     * @return 字段值
     */
    Object getValue(String field);

    /**
     * @param field 模型字段名
     * @param defValue 默认值
     * @return 字段值，为null时返回默认值
     */
    default Object getValueWithDef(String field, Object defValue) {
        Object value = getValue(field);
        // A null is replaced by the default, but zero or an empty string is returned unchanged.
        return value == null ? defValue : value;
    }
}
