package kd.mpscmm.msbd.algorithm.model.expr.impl;

/**
 * 折扣方式控制表达式（依赖字段：折扣方式discounttype）
 * 
 */
public class DiscountTypeConditionExpr extends MulCondtionCalculateExpr {

    /**
     * 构造
     *
     * @param targetField
     */
    public DiscountTypeConditionExpr(String targetField) {
        super(targetField);
    }

    /**
     * 设置比例折扣计算公式
     *
     * @param expr
     *            预定义优惠报价公共字段后的比例折扣表达式（基础折扣、叠加折扣...）
     */
    public void setRateExpr(String expr) {
        // Both the short code and the long code count as rate discount.
        this.addConditionExpr("discounttype in ('A','PRECENT')", expr);
    }

    /**
     * 设置金额折扣计算公式
     * 
     * @param expr
     *            预定义优惠报价公共字段后的金额折扣计算公式表达式
     */
    public void setAmountExpr(String expr) {
        // Per-unit and total discount use the same formula. They are registered as two conditions,
        // so either discount type matches.
        this.addConditionExpr("discounttype in ('B','PREUNIT')", expr);
        this.addConditionExpr("discounttype in ('C','TOTAL')", expr);
    }
}
