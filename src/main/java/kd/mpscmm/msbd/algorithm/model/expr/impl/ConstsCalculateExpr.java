/*
 * Returns a fixed value regardless of bill data and needs no input fields.
 * MulCondtionCalculateExpr.setDefaultValue wraps its default in one of these.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 常量计算-表达式模型
 *  
 */
public final class ConstsCalculateExpr extends AbstractCalculateExpr {

    /**
     * Set once by the constructor and returned as given, with no conversion. It may be null, in
     * which case calculate returns null.
     */
    private Object constsValue = null;

    /**
     * 构造
     *  
     * @param targetField
     * @param constsValue
     */
    public ConstsCalculateExpr(String targetField, Object constsValue) {
        super(targetField);
        this.constsValue = constsValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {

        return Collections.emptySet();
    }

    /* 变量值不处理，直接返回常量值
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */

    @Override
    public Object calculate(Map<String, Object> billInfo) {

        return constsValue;
    }

}
