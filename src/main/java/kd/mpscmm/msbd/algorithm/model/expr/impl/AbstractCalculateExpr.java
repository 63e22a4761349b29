/*
 * Base for calculation expressions that keep only the name of the field their result is written
 * to; subclasses supply the factors and the calculation.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 计算公式抽象定义
 *  
 */
public abstract class AbstractCalculateExpr implements ICalculateExpr {

    private final String targetField;

    /**
     * 构造
     *  
     * @param targetField
     */
    protected AbstractCalculateExpr(String targetField) {
        this.targetField = targetField;
    }

    /**
     * 获取
     *  
     * @return 目标字段名
     */
    @Override
    public String getTargetField() {
        return targetField;
    }
}
