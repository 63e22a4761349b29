/*
 * Assembles the calculation list for bills priced without tax. Tax-inclusive price, discounted
 * amount, discount amount, tax and totals come first, then base-currency values. One reverse
 * calculation chosen by the changed field follows, then the purchase-in extras for im_purinbill,
 * and finally the shared price and quantity entries. Each call builds a fresh list.
 */
package kd.mpscmm.msbd.algorithm.model.expr.provider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.mpscmm.msbd.algorithm.common.consts.CalExprProviderConsts;
import kd.mpscmm.msbd.algorithm.model.expr.impl.DiscountTypeConditionExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.ExrateConvertCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.FormulaCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.DeductibleRateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.InterCostAmountExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.NoTaxDeductibleAmountExpr;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 不含税单据模型表达式提供者. 此类只负责将表达式相关的类适配出来，具体计算逻辑参见Expr包内的类
 */
public final class NoTaxModelBillExprProvider extends AbstractModelExprProvider {

    /*
     * 预处理规则:
     * 3.明细.priceandtax=明细.price(1+明细.taxrate/100)
     * 4.明细.amount=根据明细.discounttype计算，细见DiscountTypeConditionExpr
     * 5.mainbill.amountandtax=amount+taxamount
     * 6.表体.discountamount=根据discounttype计算，细见DiscountTypeConditionExpr
     * 7.表体.taxamount=表体.amount*表体.taxrate/100
     */
    @Override
    public List<ICalculateExpr> provide(String billentity, String changedProp) {
        // changedProp only selects which reverse calculation is appended; billentity only decides
        // whether the purchase-in entries are added.
        List<ICalculateExpr> cals = new ArrayList<>(16);

        // 3.priceandtax = price(1 + taxrate/100)
        cals.add(FormulaCalculateExpr.create("priceandtax", "price * (1 + taxrate / 100)"));
        // 4.amount = qty * price(1 - discountrate/100 | -discountrate | 0)
        DiscountTypeConditionExpr amountExpr = new DiscountTypeConditionExpr("amount");
        // Rate example: qty 10, price 20 and discountrate 5 give 10 * 20 * 0.95 = 190; as an
        // amount type, discountrate 2 gives 10 * 18 = 180.
        amountExpr.setRateExpr("qty * price * (1 - discountrate / 100)");
        amountExpr.setAmountExpr("qty * (price - discountrate)");
        // When neither discount form applies, amount is plain qty times price.
        amountExpr.setDefaultExpr("qty * price");
        cals.add(amountExpr);
        // 5.mainbill.amountandtax=amount+taxamount
        cals.add(FormulaCalculateExpr.create("amountandtax", "amount + taxamount"));
        // 6.discountamount = (priceandtax * qty( * discountrate/100) |
        // discountrate * qty(1 + taxrate/100)| 0)
        DiscountTypeConditionExpr discountAmtExpr = new DiscountTypeConditionExpr("discountamount");
        // Example: priceandtax 22.6 (price 20, taxrate 13), qty 10 and discountrate 5 give 11.3;
        // as an amount type, discountrate 2 gives 2 * 10 * 1.13 = 22.6.
        discountAmtExpr.setRateExpr("priceandtax * qty * (discountrate/100)");
        discountAmtExpr.setAmountExpr("discountrate * qty * (1 + taxrate/100)");
        // The discount amount falls back to a fixed zero rather than to a formula.
        discountAmtExpr.setDefaultValue(BigDecimal.ZERO);
        cals.add(discountAmtExpr);
        // 7.taxamount = amount * taxrate/100
        cals.add(FormulaCalculateExpr.create("taxamount", "amount * taxrate/100"));

        // Listed before the base tax and base amount entries below; the sorter still runs it after
        // them, so it adds their new values.
        cals.add(FormulaCalculateExpr.create("baseamountandtax", "baseamount + basetaxamount"));
        // 10.本位币税额
        cals.add(new ExrateConvertCalculateExpr("basetaxamount", "taxamount"));
        // 11.本位币金额
        cals.add(new ExrateConvertCalculateExpr("baseamount", "amount"));

        // 根据变更字段反算相关字段
        if ("amount".equals(changedProp)) {
            // Editing amount adds a rule that recomputes price from it, the inverse of the forward
            // amount rule.
            DiscountTypeConditionExpr priceExpr = new DiscountTypeConditionExpr("price");
            // Example: amount 190, qty 10 and rate 5 give 19 / 0.95 = 20.
            priceExpr.setRateExpr("amount / qty / (1 - discountrate/100)");
            priceExpr.setAmountExpr("amount / qty + discountrate");
            priceExpr.setDefaultExpr("amount / qty");
            cals.add(priceExpr);
        } else {
            if ("actualprice".equals(changedProp)) {
                DiscountTypeConditionExpr discountRateExpr = new DiscountTypeConditionExpr("discountrate");
                // Example: price 20 and actualprice 19 give rate 5, or an amount-type discount of
                // 1.
                discountRateExpr.setRateExpr("(price - actualprice) / price * 100");
                discountRateExpr.setAmountExpr("price - actualprice");
                // Without a discount type, the recomputed rate is reset to zero.
                discountRateExpr.setDefaultValue(BigDecimal.ZERO);
                cals.add(discountRateExpr);
            } else if ("discountamount".equals(changedProp)) {
                DiscountTypeConditionExpr discountRateExpr = new DiscountTypeConditionExpr("discountrate");
                // Inverts the discount amount rule: 11.3 * 100 / (22.6 * 10) = 5, and as an amount
                // type 22.6 / (10 * 1.13) = 2.
                discountRateExpr.setRateExpr("discountamount * 100 / (priceandtax * qty)");
                discountRateExpr.setAmountExpr("discountamount / (qty * (1 + taxrate / 100))");
                discountRateExpr.setDefaultValue(BigDecimal.ZERO);
                cals.add(discountRateExpr);
            }
        }

        // -------特有字段和计算逻辑-------
        if ("im_purinbill".equals(billentity)) {
            // 14.抵扣率
            cals.add(new DeductibleRateExpr());
            // 15.本次可抵扣金额
            cals.add(new NoTaxDeductibleAmountExpr());
            // 16.不予抵扣成本金额
            cals.add(new InterCostAmountExpr());
        }

        // The shared actual price and quantity entries are appended after everything above.
        cals.addAll(getCommonPreinBillAlgorithm(billentity, changedProp));

        return cals;
    }

    @Override
    public String getKey() {
        // Key under which this provider is registered and looked up.
        return CalExprProviderConsts.NO_TAX_BILL_PROVIDER;
    }

}
