/*
 * Orders calculation expressions for a changed numeric field by running them through three
 * CalculateExprHelper steps in a fixed sequence, each step taking the previous step's output.
 */
package kd.mpscmm.msbd.algorithm.model.expr.sort.impl;

import java.util.Collections;
import java.util.List;

import kd.mpscmm.msbd.algorithm.business.helper.CalculateExprHelper;
import kd.mpscmm.msbd.algorithm.model.expr.sort.ICalExprSorter;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * @Description 普通排序器
 */
public class TopologicalCalExprSorter implements ICalExprSorter {

    @Override
    public List<ICalculateExpr> sort(List<ICalculateExpr> expressions, String changeFactor) {

        // Null or empty input returns an immutable empty list, so the caller never gets null and
        // none of the helpers runs.
        if (expressions == null || expressions.isEmpty()) {
            return Collections.emptyList();
        }

        List<ICalculateExpr> removeChanged =
                CalculateExprHelper.removeTargetCalExpr(expressions, changeFactor);
        // This step works on the first step's output, not on the caller's list, and gets the same
        // changed field name.
        List<ICalculateExpr> sortedCalExprs =
                CalculateExprHelper.reachedSort(removeChanged, changeFactor);
        return CalculateExprHelper.topologicalSort(sortedCalExprs);
    }

}
