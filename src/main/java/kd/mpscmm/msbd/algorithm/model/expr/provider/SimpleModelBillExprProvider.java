/*
 * Builds the minimal calculation list. An edited amount recomputes price as amount over quantity,
 * and any other change recomputes amount as price times quantity; quantity unit conversions
 * follow.
 */
package kd.mpscmm.msbd.algorithm.model.expr.provider;

import java.util.ArrayList;
import java.util.List;

import kd.mpscmm.msbd.algorithm.common.consts.CalExprProviderConsts;
import kd.mpscmm.msbd.algorithm.model.expr.impl.FormulaCalculateExpr;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

public class SimpleModelBillExprProvider extends AbstractModelExprProvider {
	@Override
	public String getKey() {
		return CalExprProviderConsts.SIMPLE_BILL_PROVIDER;
	}

	@Override
	public List<ICalculateExpr> provide(String billentity, String changeProp) {
		List<ICalculateExpr> cals = new ArrayList<>(16);

		if ("amount".equals(changeProp)) {
			// Example: amount 50 and qty 4 give price 12.5.
			cals.add(FormulaCalculateExpr.create("price", "amount / qty"));
		} else {
			cals.add(FormulaCalculateExpr.create("amount", "price * qty"));
		}
		
		cals.addAll(getQtyPreinBillAlgorithm());
		return cals;
	}

}
