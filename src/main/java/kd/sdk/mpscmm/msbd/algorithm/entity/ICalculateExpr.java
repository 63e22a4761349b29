package kd.sdk.mpscmm.msbd.algorithm.entity;

import java.util.Map;
import java.util.Set;

/**
 * 计算表达式：由计算因子求出目标字段的值
 */
public interface ICalculateExpr {

    /**
     * @return 参与计算的字段（模型字段名）
     */
    Set<String> getCalFactors();

    /**
     * @return 计算结果写入的目标字段（模型字段名）
     */
    String getTargetField();

    /**
     * @param billInfo 计算因子及目标字段的当前值
     * @return 计算结果
     */
    Object calculate(Map<String, Object> billInfo);
}
