/*
 * Holds one material's base unit and its conversion rows keyed by measure unit id. It converts a
 * quantity from one unit to another by way of the base unit, using each row's numerator and
 * denominator factors.
 */
package kd.mpscmm.msbd.algorithm.business.mapper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterialUnitEntity {
    private long materialId = 0;
    private long baseUnit = 0;
    /**
     * Rows are keyed by the measure unit's id, and a second row for the same unit replaces the
     * first.
     */
    private Map<Long, DynamicObject> unitConvertMap = new HashMap<>(16);

    public MaterialUnitEntity(long materialId, long baseUnit) {
        this.materialId = materialId;
        this.baseUnit = baseUnit;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void addMaterialUnitInfo(DynamicObject materialUnitObj) {
        DynamicObject unit = materialUnitObj.getDynamicObject("measureunitid");
        unitConvertMap.put(unit.getLong("id"), materialUnitObj);
    }

    public BigDecimal getConvertQty(BigDecimal sourceQty, long sourceUnit, long targetUnitId) {
        BigDecimal srcNumerator = null;
        BigDecimal srcDenominator = null;
        if (baseUnit == sourceUnit) {
            srcNumerator = BigDecimal.ONE;
            srcDenominator = BigDecimal.ONE;
        } else {
            DynamicObject srcUnitObj = unitConvertMap.get(sourceUnit);
            // An unknown source unit returns the quantity unchanged, whereas an unknown target
            // unit returns null.
            if (srcUnitObj == null) {
                return sourceQty;
            }
            srcNumerator = srcUnitObj.getBigDecimal("numerator");
            srcDenominator = srcUnitObj.getBigDecimal("denominator");
        }

        BigDecimal tgtNumerator = null;
        BigDecimal tgtDenominator = null;
        if (baseUnit == targetUnitId) {
            tgtNumerator = BigDecimal.ONE;
            tgtDenominator = BigDecimal.ONE;
        } else {
            DynamicObject tgtUnitObj = unitConvertMap.get(targetUnitId);
            if (tgtUnitObj == null) {
                return null;
            }
            tgtNumerator = tgtUnitObj.getBigDecimal("numerator");
            tgtDenominator = tgtUnitObj.getBigDecimal("denominator");
        }

        // The base unit counts as 1/1. Example: the source row has numerator 12 and denominator 1,
        // and the target is the base unit. The ratio is 1*12 / (1*1) = 12, so a quantity of 5
        // becomes 60. The ratio is rounded to 10 decimals half-up before the multiplication.
        BigDecimal ratio = tgtDenominator.multiply(srcNumerator).divide(tgtNumerator.multiply(srcDenominator), 10, RoundingMode.HALF_UP);
        return sourceQty.multiply(ratio);
    }
}
