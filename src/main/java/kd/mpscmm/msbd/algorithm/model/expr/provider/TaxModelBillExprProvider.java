/*
 * Assembles the calculation list for tax-inclusive bills, where priceandtax drives the other
 * values. Price, amount, tax-inclusive total, discount and tax come first, then the base-currency
 * totals, then a reverse calculation chosen by the changed field. The entities im_purinbill and
 * im_ospurinbill add deductible rate, deductible amount and non-deductible cost, and the shared
 * price and quantity entries close the list.
 */
package kd.mpscmm.msbd.algorithm.model.expr.provider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.mpscmm.msbd.algorithm.common.consts.CalExprProviderConsts;
import kd.mpscmm.msbd.algorithm.model.expr.impl.ConstsCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.DiscountTypeConditionExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.ExrateConvertCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.FormulaCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.AmountAndTaxExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.DeductibleRateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.InterCostAmountExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.purin.TaxDeductibleAmountExpr;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 含税单据的公式提供者
 *
 */
public final class TaxModelBillExprProvider extends AbstractModelExprProvider {

	/**
	 * 含税单据预处理规则：
	 * 1.单价price=含税单价/(1+税率/100) 2.金额amount=价税合计-税额
	 * 3.价税合计=含税单价*数量-折扣额，改实际含税单价时按折扣方式计算 4.折扣额=按折扣方式计算
	 * 5.税额=价税合计/(100+税率)*税率 6.根据变更字段反算含税单价或折扣率
	 */
	@Override
	public List<ICalculateExpr> provide(String billentity, String changedProp) {
		// Example: priceandtax 113 and taxrate 13 give price 100; amountandtax 1130 gives
		// taxamount 1130 / 113 * 13 = 130 and amount 1000.
		List<ICalculateExpr> cals = new ArrayList<>(16);

		// 1.单价
		cals.add(FormulaCalculateExpr.create("price", "priceandtax / ( 1 + taxrate / 100 )"));
		// 2.金额
		cals.add(FormulaCalculateExpr.create("amount", "amountandtax - taxamount"));
		// 3.价税合计
		if ("actualtaxprice".equals(changedProp)) {
			DiscountTypeConditionExpr amountAndTaxExpr = new DiscountTypeConditionExpr("amountandtax");
			// Only an edited actual tax-inclusive price uses this rule; for example priceandtax
			// 113, qty 10 and rate 5 give 1073.5.
			amountAndTaxExpr.setRateExpr("priceandtax * qty * (1 - discountrate / 100 )");
			amountAndTaxExpr.setAmountExpr("(priceandtax - discountrate) * qty");
			amountAndTaxExpr.setDefaultExpr("priceandtax * qty");
			cals.add(amountAndTaxExpr);
		} else {
			// Otherwise the total uses AmountAndTaxExpr and its precision rounding.
			cals.add(new AmountAndTaxExpr());
		}

		// 4.折扣额
		DiscountTypeConditionExpr discountAmountExpr = new DiscountTypeConditionExpr("discountamount");
		// Unlike the no-tax provider, an amount-type discount is multiplied by qty only, with no
		// tax factor.
		discountAmountExpr.setRateExpr("priceandtax * ( discountrate / 100 ) * qty");
		discountAmountExpr.setAmountExpr("discountrate * qty");
		discountAmountExpr.setDefaultExpr(new ConstsCalculateExpr("discountamount", BigDecimal.ZERO));
		cals.add(discountAmountExpr);
		// 5.税额
		cals.add(FormulaCalculateExpr.create("taxamount", "amountandtax / ( 100 + taxrate ) * taxrate"));

		// Only the total and the tax are converted at the exchange rate; base amount is their
		// difference, so the three base values balance.
		cals.add(new ExrateConvertCalculateExpr("baseamountandtax", "amountandtax"));
		cals.add(new ExrateConvertCalculateExpr("basetaxamount", "taxamount"));
		cals.add(FormulaCalculateExpr.create("baseamount", "baseamountandtax - basetaxamount"));

		// 6.根据变更字段反算含税单价或折扣率
		if ("amountandtax".equals(changedProp)) {
			DiscountTypeConditionExpr priceAndTaxExpr = new DiscountTypeConditionExpr("priceandtax");
			// Example: amountandtax 1073.5, qty 10 and rate 5 give 107.35 / 0.95 = 113.
			priceAndTaxExpr.setRateExpr("amountandtax / qty / (1 - discountrate/100)");
			priceAndTaxExpr.setAmountExpr("amountandtax / qty + discountrate");
			priceAndTaxExpr.setDefaultExpr("amountandtax / qty");
			cals.add(priceAndTaxExpr);
		} else if ("actualtaxprice".equals(changedProp)) {
			DiscountTypeConditionExpr discountRateExpr = new DiscountTypeConditionExpr("discountrate");
			// Example: priceandtax 113 and actualtaxprice 107.35 give rate 5.
			discountRateExpr.setRateExpr("(priceandtax - actualtaxprice) / priceandtax * 100");
			discountRateExpr.setAmountExpr("priceandtax - actualtaxprice");
			discountRateExpr.setDefaultValue(BigDecimal.ZERO);
			cals.add(discountRateExpr);
		} else if ("discountamount".equals(changedProp)) {
			DiscountTypeConditionExpr discountRateExpr = new DiscountTypeConditionExpr("discountrate");
			// Example: discount amount 56.5 with priceandtax 113 and qty 10 gives 5; as an amount
			// type, 56.5 / 10 gives 5.65.
			discountRateExpr.setRateExpr("discountamount * 100 /(priceandtax * qty )");
			discountRateExpr.setAmountExpr("discountamount / qty");
			discountRateExpr.setDefaultValue(BigDecimal.ZERO);
			cals.add(discountRateExpr);
		}

		// -------特有字段和计算逻辑-------
		if ("im_purinbill".equals(billentity) || "im_ospurinbill".equals(billentity)) {
			// 14.抵扣率
			cals.add(new DeductibleRateExpr());
			// 15.本次可抵扣金额
			cals.add(new TaxDeductibleAmountExpr());
			// 16.不予抵扣成本金额
			cals.add(new InterCostAmountExpr());
		}

		// The shared actual price and quantity entries go last.
		cals.addAll(getCommonPreinBillAlgorithm(billentity, changedProp));

		return cals;
	}

	@Override
	public String getKey() {
		return CalExprProviderConsts.TAX_BILL_PROVIDER;
	}
}
