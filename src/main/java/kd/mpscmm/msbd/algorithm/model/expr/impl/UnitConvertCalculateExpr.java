/*
 * Computes a quantity in a target unit from a source quantity and unit for a given material,
 * passing the conversion itself to a MaterialUnitConvertMapper. It implements ICalculateExpr
 * directly, so its target field is the target quantity field. The material is read from the fixed
 * key "material".
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.algorithm.business.mapper.MaterialUnitConvertMapper;
import kd.mpscmm.msbd.algorithm.business.utils.CommonUtils;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 换算率字段特殊计算方式
 *  
 */
public class UnitConvertCalculateExpr implements ICalculateExpr {

    private String srcQtyField;
    private String srcUnitField;
    private String tgtQtyField;
    private String tgtUnitField;

    private MaterialUnitConvertMapper unitConvMapper;

    /**
     * 构造
     *  
     * @param tgtUnitField
     * @param tgtQtyField
     * @param srcUnitField
     * @param srcQtyField
     */
    public UnitConvertCalculateExpr(String tgtUnitField, String tgtQtyField, String srcUnitField, String srcQtyField) {

        // The constructor takes its parameters in the order target unit, target quantity, source
        // unit, source quantity, which differs from the order the fields are declared in.
        this.tgtQtyField = tgtQtyField;
        this.tgtUnitField = tgtUnitField;
        this.srcQtyField = srcQtyField;
        this.srcUnitField = srcUnitField;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>();
        // The factors are the material, the source quantity, the source unit and the target unit.
        // The target quantity is the output and is not listed.
        factors.add("material");
        factors.add(srcQtyField);
        factors.add(srcUnitField);
        factors.add(tgtUnitField);
        return factors;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getTargetField()
     */
    @Override
    public String getTargetField() {
        return tgtQtyField;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */
    @Override
    public Object calculate(Map<String, Object> billInfo) {
        BigDecimal srcValue = (BigDecimal)billInfo.get(srcQtyField);
        DynamicObject mat = (DynamicObject)billInfo.get("material");
        DynamicObject srcUnit = (DynamicObject)billInfo.get(srcUnitField);
        DynamicObject tgtUnit = (DynamicObject)billInfo.get(tgtUnitField);

        // Any missing input returns null without calling the mapper. srcQtyField must hold a
        // BigDecimal, and the other three keys must hold data objects.
        if (srcValue == null || mat == null || srcUnit == null || tgtUnit == null) {
            return null;
        }

        // The material is reduced to its master object id and each unit to its primary key before
        // the mapper is called.
        return getUnitConvMapper().getUnitConvert(CommonUtils.getMaterialMasterObjectId(mat), srcValue,
            CommonUtils.getPkValue(srcUnit), CommonUtils.getPkValue(tgtUnit));

    }

    /**
     * 获取
     *  
     * @return
     */
    public MaterialUnitConvertMapper getUnitConvMapper() {
        // The mapper is created on first use and kept for the life of this expression.
        if (unitConvMapper == null) {
            unitConvMapper = new MaterialUnitConvertMapper();
        }
        return unitConvMapper;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        return String.format("%1s -> %2s", srcQtyField, tgtQtyField);
    }

}
