/*
 * Collects the unit and currency objects that bill entries reference through control fields, loads
 * their precisions in one batch, then rounds calculated results to the precision of their control
 * object. The calls must run in order: construct with the config and model keys, call
 * addPrecisionDataInfo for each entry, call loadPrecision once, then call handleResultPrecision
 * for each result. unitInfos and currencyInfos carry the collected objects across entries, and
 * precisionMapper holds the loaded precisions.
 */
package kd.mpscmm.msbd.algorithm.common.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.algorithm.business.mapper.PrecisionMapper;
import kd.mpscmm.msbd.algorithm.common.utils.DynamicObjectUtils;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;
import kd.mpscmm.msbd.algorithm.model.bill.FieldInfo;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;

/**
 * @description 分录精度对象
 */
public class EntryPrecInfo {

    private CalBillModelConfig config;

    private PrecisionMapper precisionMapper = new PrecisionMapper();
    // 控制字段
    private Set<String> fieldInfos = new HashSet<>(16);
    // 计量单位数据
    private Map<Long, DynamicObject> unitInfos = new HashMap<>(16);
    // 币别数据
    private Map<Long, DynamicObject> currencyInfos = new HashMap<>(16);

    /**
     * The given set is stored by reference and replaces the initial empty set, so later changes by
     * the caller change which fields are scanned.
     */
    public EntryPrecInfo(CalBillModelConfig config , Set<String> fieldInfos) {
        this.config = config;
        this.fieldInfos = fieldInfos;
    }

    /**
     * For each model key that has a control field, reads the control object from the entry or its
     * header and sorts it by entity type. Measure units go to unitInfos, currencies go to
     * currencyInfos, and any other type is ignored. Keying by id stores an object shared by many
     * entries only once.
     */
    public void addPrecisionDataInfo(DynamicObject entry) {

        for (String modelKey : fieldInfos) {
            FieldInfo fieldInfo = config.getFieldInfoByModelKey(modelKey);
            if (fieldInfo != null && fieldInfo.getControlFieldInfo() != null) {
                FieldInfo controlFieldInfo = fieldInfo.getControlFieldInfo();
                DynamicObject controlValue = DynamicObjectUtils.getValueFromEntry(entry, controlFieldInfo);
                if (controlValue != null) {
                    String controlValueType = controlValue.getDataEntityType().getName();
                    if ("bd_measureunits".equals(controlValueType)) {
                        unitInfos.put(controlValue.getLong("id"), controlValue);
                    } else if ("bd_currency".equals(controlValueType)) {
                        currencyInfos.put(controlValue.getLong("id"), controlValue);
                    }
                }
            }
        }

    }

    /**
     * Quantity precisions come from units, while price and amount precisions both come from the
     * same currency set. This must run after every entry has been added, because
     * handleResultPrecision reads from the mapper filled here.
     */
    public void loadPrecision() {
        precisionMapper.load(PrecisionMapper.TYPE_QTY, unitInfos.values());
        precisionMapper.load(PrecisionMapper.TYPE_PRICE, currencyInfos.values());
        precisionMapper.load(PrecisionMapper.TYPE_AMOUNT, currencyInfos.values());
    }

    /**
     * Returns value unchanged when the target field is unknown, has no control field, or its
     * control object is empty on the model. Otherwise it picks the precision type from the field
     * property and, if a precision is found, rounds half up. For example, 2.345 with precision 2
     * becomes 2.35.
     */
    public Object handleResultPrecision(ICalBillModel billModel, String targetField, Object value) {
        FieldInfo fieldInfo = config.getFieldInfoByModelKey(targetField);
        if (fieldInfo == null) {
            return value;
        } else {
            FieldInfo controlFieldInfo = fieldInfo.getControlFieldInfo();
            if (controlFieldInfo != null) {
                String fieldProp = fieldInfo.getFieldProp();
                Integer precision = null;
                DynamicObject controlObj = (DynamicObject) billModel.getValue(controlFieldInfo.getFieldKey());
                if (controlObj == null) {
                    return value;
                }
                if (FieldInfo.FIEDL_PROP_PRICE.equals(fieldProp)) {
                    precision = precisionMapper.get(PrecisionMapper.TYPE_PRICE, controlObj.getLong("id"));
                } else if (FieldInfo.FIEDL_PROP_AMOUNT.equals(fieldProp)) {
                    precision = precisionMapper.get(PrecisionMapper.TYPE_AMOUNT, controlObj.getLong("id"));
                } else if (FieldInfo.FIEDL_PROP_QUANTITY.equals(fieldProp)) {
                    precision = precisionMapper.get(PrecisionMapper.TYPE_QTY, controlObj.getLong("id"));
                }
                if (precision != null) {
                    // value must be a BigDecimal at this point; any other type fails the cast.
                    value = ((BigDecimal) value).setScale(precision, RoundingMode.HALF_UP);
                }
            }
        }
        return value;
    }
}
