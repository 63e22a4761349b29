/*
 * Supplies the expression lists shared by the bill providers. The actual unit price and the actual
 * tax-inclusive unit price are each taken from the list price when discountamount is 0, and from
 * total over quantity otherwise. Quantity unit conversions follow them.
 */
package kd.mpscmm.msbd.algorithm.model.expr.provider;

import java.util.ArrayList;
import java.util.List;

import kd.mpscmm.msbd.algorithm.model.expr.impl.MulCondtionCalculateExpr;
import kd.mpscmm.msbd.algorithm.model.expr.impl.UnitConvertCalculateExpr;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalExprProvider;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 模型表达式提供者,提供公用的表达式提供方法
 */
public abstract class AbstractModelExprProvider implements ICalExprProvider {

	/**
	 * 通用实际单价、实际含税单价以及数量关联逻辑
	 * 
	 * @return 计算公式
	 */
	protected List<ICalculateExpr> getCommonPreinBillAlgorithm(String billentity, String changedProp) {
		List<ICalculateExpr> cals = new ArrayList<>(16);

		/**
		 * 实际单价
		 */
		MulCondtionCalculateExpr actPriceExpr = new MulCondtionCalculateExpr("actualprice");
		// With a discount of 0 the actual price equals price; otherwise, for example, amount 190
		// over qty 10 gives 19.
		actPriceExpr.addConditionExpr("discountamount = 0", "price");
		actPriceExpr.setDefaultExpr("amount / qty");
		cals.add(actPriceExpr);

		/**
		 * 实际含税单价
		 */
		MulCondtionCalculateExpr actTaxPriceExpr = new MulCondtionCalculateExpr("actualtaxprice");
		actTaxPriceExpr.addConditionExpr("discountamount = 0", "priceandtax");
		actTaxPriceExpr.setDefaultExpr("amountandtax / qty");
		cals.add(actTaxPriceExpr);

		// Quantity conversions go last, after both price entries.
		cals.addAll(getQtyPreinBillAlgorithm());

		return cals;
	}

	/**
	 * 数量关联逻辑
	 * 
	 * @return 计算公式
	 */
	protected List<ICalculateExpr> getQtyPreinBillAlgorithm() {
		List<ICalculateExpr> cals = new ArrayList<>(16);

		// Pairs baseunit and baseqty with unit and qty; the next entry does the same for
		// assistunit and assistqty.
		cals.add(new UnitConvertCalculateExpr("baseunit", "baseqty", "unit", "qty"));
		cals.add(new UnitConvertCalculateExpr("assistunit", "assistqty", "unit", "qty"));

		return cals;
	}
}
