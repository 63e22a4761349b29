package kd.sdk.mpscmm.msbd.algorithm.entity;

import java.util.List;

/**
 * 算法提供者：按单据及修改字段提供计算表达式
 */
public interface ICalExprProvider {

    /**
     * @return 算法提供者标识
     */
    String getKey();

    /**
     * @param billentity 单据标识
     * @param changedProp 修改的模型字段名
     * @return 计算表达式
     */
    List<ICalculateExpr> provide(String billentity, String changedProp);
}
