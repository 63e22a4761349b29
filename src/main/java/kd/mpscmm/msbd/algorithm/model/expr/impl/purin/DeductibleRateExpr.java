/*
 * Works out a line's deductible rate. Lines whose bill type number is im_PurInBill_FARM_BT_S keep
 * their own rate, filling a missing or zero rate from the material's master record. Other lines
 * copy the tax rate only when taxpayertype is "1" and the invoice business type id matches one of
 * two fixed ids; every other case returns zero.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl.purin;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 可抵扣率计算规则。
 *
 */
public class DeductibleRateExpr implements ICalculateExpr {

    /**
     * Compared by value against the id of the line's invoicebiztype.
     */
    private static final Long DEFAULT_INVOICE_BIZ = 1533341968170710016L;

    private static final Long PROFORMA_INVOICE_BIZ = 1571047306646894592L;

    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>(3);
        factors.add("billtype");
        factors.add("taxpayertype");
        factors.add("invoicebiztype");
        factors.add("material");
        factors.add("taxrate");
        return factors;
    }

    @Override
    public String getTargetField() {
        return "deductiblerate";
    }

    @Override
    public Object calculate(Map<String, Object> billInfo) {

        Object billtypeObj = billInfo.get("billtype");

        if (billtypeObj != null
            && "im_PurInBill_FARM_BT_S".equals(((DynamicObject)billtypeObj).getString("number"))) {

            DynamicObject materialInfo = (DynamicObject)billInfo.get("material");
            // The current deductiblerate is read from billInfo although it is not among the
            // declared factors.
            BigDecimal entryDeductibleRate = (BigDecimal)billInfo.get("deductiblerate");

            if (materialInfo != null
                && (entryDeductibleRate == null || entryDeductibleRate.compareTo(BigDecimal.ZERO) == 0)) {

                DynamicObject material = materialInfo.getDynamicObject("masterid");
                // Requires material to carry a masterid object; the rate found there replaces the
                // empty or zero line value.
                entryDeductibleRate = material.getBigDecimal("deductiblerate");

            }

            return entryDeductibleRate;
        }

        DynamicObject invoiceBiz = (DynamicObject)billInfo.get("invoicebiztype");
        // A missing invoice business type leaves the id at 0, which matches neither constant, so
        // the result falls through to zero.
        Long invoiceBizId = 0L;
        if (invoiceBiz != null) {
            invoiceBizId = invoiceBiz.getLong("id");
        }

        Object taxPayerType = billInfo.get("taxpayertype");
        if ("1".equals(taxPayerType)
            && (DEFAULT_INVOICE_BIZ.equals(invoiceBizId) || PROFORMA_INVOICE_BIZ.equals(invoiceBizId))) {
            return billInfo.get("taxrate");
        }
        
        return BigDecimal.ZERO;
    }

}
