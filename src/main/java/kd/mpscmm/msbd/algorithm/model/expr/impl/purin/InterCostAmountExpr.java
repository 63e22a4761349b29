/*
 * Computes the non-deductible cost amount as the base-currency tax-inclusive total minus the
 * current deductible amount. Its inputs are the shared expression's variables plus billtype and
 * taxpayertype. Farm bill types always use the formula; other bills return zero when taxpayertype
 * is null or blank.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl.purin;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 不予抵扣成本金额，根据抬头计税方式进行计算。 成本金额 = 本位币价税合计 - 本次抵扣金额
 * 农产品单据不论计税方式都按公式计算；其他单据计税方式为空时为0。
 *
 */
public class InterCostAmountExpr implements ICalculateExpr {

    /**
     * Shared static instance; its variable list feeds getCalFactors and its text feeds both
     * calculate and toString.
     */
    private static final BOSExpression expr = new BOSExpression("baseamountandtax - curdeductibleamt");

    @Override
    public Set<String> getCalFactors() {

        Set<String> factors = new HashSet<>(expr.getVars());
        factors.add("billtype");
        factors.add("taxpayertype");
        return factors;
    }

    @Override
    public String getTargetField() {
        return "intercostamt";
    }

    @Override
    public Object calculate(Map<String, Object> billInfo) {
        if (isNotFarmAndNoneTaxPayer(billInfo)) {
            return BigDecimal.ZERO;
        }

        return FormulaEngine.execExcelFormula(expr.getExpr(), billInfo);
    }

    private boolean isNotFarmAndNoneTaxPayer(Map<String, Object> billInfo) {
        Object billtypeObj = billInfo.get("billtype");
        // The farm check runs first, so a blank taxpayertype never zeroes a farm bill.
        if (billtypeObj != null
                && "im_PurInBill_FARM_BT_S".equals(((DynamicObject) billtypeObj).getString("number"))) {
            return false;
        }

        if (StringUtils.isBlank(billInfo.get("taxpayertype"))) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "intercostamt = " + expr.toString();
    }
}
