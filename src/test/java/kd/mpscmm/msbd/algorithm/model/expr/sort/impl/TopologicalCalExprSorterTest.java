/*
 * Checks that the sorter keeps only the expressions the changed field reaches, in an order where
 * each one follows the ones it reads. The changed field's own expression, the one that is not
 * reached, and the cycle are all dropped.
 */
package kd.mpscmm.msbd.algorithm.model.expr.sort.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.mpscmm.msbd.algorithm.model.expr.impl.FormulaCalculateExpr;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

public class TopologicalCalExprSorterTest {

    /**
     * Reduces the sorted expressions to their target fields so the order can be compared as a
     * list.
     */
    private static List<String> targets(List<ICalculateExpr> exprs) {
        List<String> targets = new ArrayList<>();
        for (ICalculateExpr expr : exprs) {
            targets.add(expr.getTargetField());
        }
        return targets;
    }

    @Test
    void keepsWhatTheChangeReachesInDependencyOrder() {
        List<ICalculateExpr> exprs = Arrays.asList(
            FormulaCalculateExpr.create("amountandtax", "amount + taxamount"),
            FormulaCalculateExpr.create("taxamount", "amount * taxrate / 100"),
            FormulaCalculateExpr.create("amount", "qty * price"),
            // the changed field's own expression
            FormulaCalculateExpr.create("qty", "amount / price"),
            // not reached by qty
            FormulaCalculateExpr.create("priceandtax", "price * (1 + taxrate / 100)"),
            // a cycle reached by qty
            FormulaCalculateExpr.create("a", "b + amount"),
            FormulaCalculateExpr.create("b", "a + 1"));

        // qty feeds amount, amount feeds taxamount, and both feed amountandtax. The a/b pair is
        // dropped although a reads amount, because a and b read each other.
        assertEquals(Arrays.asList("amount", "taxamount", "amountandtax"),
            targets(new TopologicalCalExprSorter().sort(exprs, "qty")));
    }
}
