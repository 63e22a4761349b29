/*
 * Computes the current deductible amount for bills priced without tax. The amount is multiplied by
 * the deductible rate over 100 and rounded to the currency's amount precision. The result is then
 * converted with the exchange rate according to the quotation mode.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl.purin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.formula.FormulaEngine;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 不含税单据的本次可抵扣金额计算Expr。 CurDeductibleAmt = Amount * DeductibleRate / 100，再按汇率换算
 */
public class NoTaxDeductibleAmountExpr implements ICalculateExpr {

    @Override
    public Set<String> getCalFactors() {

        Set<String> factors = new HashSet<>(3);
        factors.add("amount");
        factors.add("deductiblerate");
        factors.add("exrate");
        factors.add("settlecurrency");
        factors.add("settlecurrency.amtprecision");
        factors.add("quotation");
        return factors;
    }

    @Override
    public String getTargetField() {
        return "curdeductibleamt";
    }

    @Override
    public Object calculate(Map<String, Object> billInfo) {

        BigDecimal curdeductibleamt =
                (BigDecimal)FormulaEngine.execExcelFormula("amount * deductiblerate / 100", billInfo);

        // A null formula result short-circuits to zero before any rounding.
        if (null == curdeductibleamt) {
            return BigDecimal.ZERO;
        }

        // Example: amount 1000 and rate 9 give 90, set to 90.00 at the default precision 2.
        curdeductibleamt =
                curdeductibleamt.setScale(
                        (int)billInfo.getOrDefault("settlecurrency.amtprecision", 2), RoundingMode.HALF_UP);

        Object quotation = billInfo.get("quotation");

        BigDecimal exchangerate = (BigDecimal)billInfo.getOrDefault("exrate", BigDecimal.ZERO);
        // 直接标价
        if ("0".equals(quotation)) {
            // Example: 90.00 times exchange rate 7 gives 630.00.
            return curdeductibleamt.multiply(exchangerate);
        }

        // 间接标价
        if ("1".equals(quotation) && BigDecimal.ZERO.compareTo(exchangerate) != 0) {
            // The zero check above prevents division by zero; 90.00 over 0.5 gives 180.0000000000
            // at ten decimals.
            return curdeductibleamt.divide(exchangerate, 10, RoundingMode.HALF_UP);
        }

        // An unknown quotation value, or a zero rate in indirect mode, yields zero.
        return BigDecimal.ZERO;

    }
}
