package kd.mpscmm.msbd.algorithm.model.expr.sort;

import java.util.List;

import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * @Description 公式排序器
 */
public interface ICalExprSorter {

    /**
     * 排序公式
     * @param calExprs 公式定义
     * @param changedPropName 变更的数值字段名
     * @return 排序后的公式列表
     */
    List<ICalculateExpr> sort(List<ICalculateExpr> calExprs, String changedPropName);

}
