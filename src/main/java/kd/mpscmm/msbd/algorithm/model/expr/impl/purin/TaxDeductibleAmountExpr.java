/*
 * Computes the current deductible amount for tax-inclusive bills. The tax-inclusive total is
 * stripped of tax and multiplied by the deductible rate, then rounded to the currency's amount
 * precision. The result is converted with the exchange rate by quotation mode. It fills the same
 * field as the no-tax variant.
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
 * 含税单据可抵扣金额的计算Expr。 本次可抵扣金额 = 价税合计 * 100 / (税率 + 100) * 抵扣率 / 100
 *
 */
public class TaxDeductibleAmountExpr implements ICalculateExpr {

    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>(3);
        factors.add("amountandtax");
        factors.add("taxrate");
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
                (BigDecimal)FormulaEngine.execExcelFormula("amountandtax * 100 / (100 + taxrate) * deductiblerate / 100", billInfo);

        if (null == curdeductibleamt) {
            return BigDecimal.ZERO;
        }

        // Precision defaults to 2 when the key is absent, so 90 becomes 90.00 before conversion.
        curdeductibleamt =
                curdeductibleamt.setScale(
                        (int)billInfo.getOrDefault("settlecurrency.amtprecision", 2), RoundingMode.HALF_UP);

        Object quotation = billInfo.get("quotation");

        BigDecimal exchangerate = (BigDecimal)billInfo.getOrDefault("exrate", BigDecimal.ZERO);
        // 直接标价
        if ("0".equals(quotation)) {
            // Multiplies without rescaling, so the result's scale is the rounded amount's scale
            // plus the rate's scale.
            return curdeductibleamt.multiply(exchangerate);
        }

        // 间接标价
        if ("1".equals(quotation) && BigDecimal.ZERO.compareTo(exchangerate) != 0) {
            // Divides only for a non-zero rate, keeping ten decimals with half-up rounding.
            return curdeductibleamt.divide(exchangerate, 10, RoundingMode.HALF_UP);
        }

        // Any other quotation value, including null, gives zero.
        return BigDecimal.ZERO;

    }
}
