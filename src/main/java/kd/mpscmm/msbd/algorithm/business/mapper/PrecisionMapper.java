/*
 * Caches decimal precisions by type: quantity precision per measure unit, and amount and price
 * precision per currency, each type in its own id-to-precision map inside precisionMappers. get
 * answers from the map and, on a miss, queries just that id. load first takes precisions straight
 * from objects the caller already holds and queries only those that lack the field. Ids not found
 * by the query are stored as null, so they are not queried again and get falls back to the type's
 * default.
 */
package kd.mpscmm.msbd.algorithm.business.mapper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.algorithm.business.utils.CommonUtils;
import kd.mpscmm.msbd.algorithm.common.utils.DynamicObjectUtils;

/**
 * @ClassName PrecisionMapper
 * @Description 单位精度缓存
 */
public class PrecisionMapper {
    private static final int unitPrecision = 2;
    private static final int amountPrecision = 2;
    private static final int pricePrecision = 10;

    public static final String TYPE_AMOUNT = "amount";
    public static final String TYPE_PRICE = "price";
    public static final String TYPE_QTY = "qty";

    /**
     * The outer key is a TYPE_ constant, and the inner maps are created on first use by
     * mapGetMapValue.
     */
    private Map<String, Map<Long, Integer>> precisionMappers = new HashMap<>(3);


    public Integer get(String type, Long objId) {
        if (objId == null) {
            return null;
        }

        // An unrecognised type still gets an empty map created here, but handleData queries
        // nothing for it, so the result is null.
        Map<Long, Integer> precisionMap = CommonUtils.mapGetMapValue(precisionMappers, type);

        if (!precisionMap.containsKey(objId)) {
            handleData(type, Collections.singleton(objId));
        }

        Integer precision = precisionMap.get(objId);

        if (precision == null) {
            // Unknown or unloaded ids fall back per type: qty gives 2 (unitPrecision), amount
            // gives 2, price gives 10 (pricePrecision). Any other type returns null.
            switch (type) {
                case TYPE_QTY:
                    return PrecisionMapper.unitPrecision;
                case TYPE_AMOUNT:
                    return PrecisionMapper.amountPrecision;
                case TYPE_PRICE:
                    return PrecisionMapper.pricePrecision;
                default:
                    break;
            }
        }

        return precision;
    }

    public void load(String type, Collection<DynamicObject> objects) {
        String precisionField = null;
        // Each type reads a different field name, and any other type returns at once and caches
        // nothing.
        switch (type) {
            case TYPE_QTY:
                precisionField = "precision";
                break;
            case TYPE_AMOUNT:
                precisionField = "amtprecision";
                break;
            case TYPE_PRICE:
                precisionField = "priceprecision";
                break;
            default:
                return;
        }

        Map<Long, Integer> precisionMap = CommonUtils.mapGetMapValue(precisionMappers, type);
        Set<Long> needQueryUnitId = new HashSet<>(16);
        for (DynamicObject object : objects) {
            long objId = object.getLong("id");
            if (precisionMap.containsKey(objId)) {
                continue;
            }

            // Objects loaded without the precision field are queued for one batch query instead of
            // being read.
            IDataEntityProperty precisionProp = DynamicObjectUtils.getProp(object, precisionField);
            if (precisionProp == null) {
                needQueryUnitId.add(objId);
                continue;
            }

            // The getValueFast result is cast to Integer, and a null field value is stored as
            // null.
            precisionMap.put(objId, (Integer) precisionProp.getValueFast(object));
        }

        if (!needQueryUnitId.isEmpty()) {
            handleData(type, needQueryUnitId);
        }
    }

    private void handleData(String type, Set<Long> needQueryUnitId) {
        // Amount and price both come from the same currency row, so one query fills both maps, and
        // loading either type also caches the other for those ids.
        if (TYPE_AMOUNT.equals(type) || TYPE_PRICE.equals(type)) {
            Map<Long, Integer> pricePrecisionMap = CommonUtils.mapGetMapValue(precisionMappers, TYPE_PRICE);
            Map<Long, Integer> amtPrecisionMap = CommonUtils.mapGetMapValue(precisionMappers, TYPE_AMOUNT);

            Map<Object, DynamicObject> currencys = BusinessDataServiceHelper.loadFromCache("bd_currency", "priceprecision,amtprecision", new QFilter("id", "in", needQueryUnitId).toArray());
            for (Long currencyId : needQueryUnitId) {
                DynamicObject currency = currencys.get(currencyId);
                if (currency != null) {
                    pricePrecisionMap.put(currencyId, currency.getInt("priceprecision"));
                    amtPrecisionMap.put(currencyId, currency.getInt("amtprecision"));
                } else {
                    // Storing null marks the id as looked up, so containsKey in get and load stops
                    // any further queries for it.
                    pricePrecisionMap.put(currencyId, null);
                    amtPrecisionMap.put(currencyId, null);
                }
            }
        } else if (TYPE_QTY.equals(type)) {
            Map<Long, Integer> qtyPrecisionMap = CommonUtils.mapGetMapValue(precisionMappers, type);
            // Quantity precision comes from the measure unit's precision field, in one batch query
            // for all ids.
            Map<Object, DynamicObject> units = BusinessDataServiceHelper.loadFromCache("bd_measureunits", "precision", new QFilter("id", "in", needQueryUnitId).toArray());
            for (Long unitId : needQueryUnitId) {
                DynamicObject unit = units.get(unitId);
                if (unit != null) {
                    qtyPrecisionMap.put(unitId, unit.getInt("precision"));
                } else {
                    qtyPrecisionMap.put(unitId, null);
                }
            }
        }
    }
}
