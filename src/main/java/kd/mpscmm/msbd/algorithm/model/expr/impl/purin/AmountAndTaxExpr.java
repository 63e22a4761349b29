/*
 * Computes a bill line's tax-inclusive total (amountandtax) from unit price with tax, quantity and
 * discount amount. getCalFactors names the inputs that calculate reads, getTargetField names the
 * field it fills, and calculate takes one map of field values and returns the result. A percentage
 * discount of exactly 100 rounds the gross product to the currency amount precision before
 * subtracting the discount; every other case runs the plain formula through the formula engine.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl.purin;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.formula.FormulaEngine;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 价税合计
 *
 */
public class AmountAndTaxExpr implements ICalculateExpr {

    // 百分比
    private static final String DISCOUNT_TYPE = "A";

    /**
     * The check uses compareTo, so 100, 100.0 and 100.00 all select the rounding branch.
     */
    private static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);

    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>();
        factors.add("qty");
        factors.add("priceandtax");
        factors.add("discountamount");
        factors.add("discounttype");
        factors.add("discountrate");
        factors.add("settlecurrency.amtprecision");
        return factors;
    }

    @Override
    public String getTargetField() {
        return "amountandtax";
    }

    @Override
    public Object calculate(Map<String, Object> billInfo) {
        /*
         * 基本公式：priceandtax * qty - discountamount
         * 当折扣类型为百分比，且折扣率为100%时，先将 priceandtax * qty 按金额精度四舍五入，
         * 再减去折扣额，避免精度丢失。
         * 比如：priceandtax = 11.109 qty = 5，priceandtax * qty = 55.545，按两位精度应为 55.55。
         */
        // 处理空值类型
        BigDecimal value = BigDecimal.ZERO;
        String discountType = (String) billInfo.get("discounttype");
        // getOrDefault only covers an absent key; a key mapped to null still returns null, hence
        // the null check after each read.
        BigDecimal discountRate = (BigDecimal) billInfo.getOrDefault("discountrate", BigDecimal.ZERO);
        if (discountRate == null) {
            discountRate = BigDecimal.ZERO;
        }

        BigDecimal discountAmount = (BigDecimal) billInfo.getOrDefault("discountamount", BigDecimal.ZERO);
        if (discountAmount == null) {
            discountAmount = BigDecimal.ZERO;
        }

        BigDecimal qty = (BigDecimal) billInfo.getOrDefault("qty", BigDecimal.ZERO);
        if (qty == null) {
            qty = BigDecimal.ZERO;
        }

        BigDecimal priceAndTax = (BigDecimal) billInfo.getOrDefault("priceandtax", BigDecimal.ZERO);
        if (priceAndTax == null) {
            priceAndTax = BigDecimal.ZERO;
        }

        // Falls back to two decimal places when the currency precision is missing.
        Integer amtPrecision = (Integer) billInfo.getOrDefault("settlecurrency.amtprecision", 2);
        if (amtPrecision == null) {
            amtPrecision = 2;
        }

        if (DISCOUNT_TYPE.equals(discountType) && ONE_HUNDRED.compareTo(discountRate) == 0) {
            // Example: qty 5 and priceandtax 11.109 give 55.545, rounded half-up at precision 2 to
            // 55.55; a discount amount of 55.55 then yields 0.00.
            value = qty.multiply(priceAndTax).setScale(amtPrecision, BigDecimal.ROUND_HALF_UP)
                .subtract(discountAmount);
        } else {
            // The formula reads raw values from billInfo, so the zero defaults set above apply
            // only to the rounding branch.
            value = (BigDecimal)FormulaEngine.execExcelFormula("priceandtax * qty - discountamount", billInfo);
        }
        return value;
    }
}
