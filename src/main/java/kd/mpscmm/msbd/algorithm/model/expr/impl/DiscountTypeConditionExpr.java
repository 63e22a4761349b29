/*
 * A multi-condition expression whose conditions come from fixed discount-type constants, each
 * paired with a formula supplied by the caller.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import kd.mpscmm.msbd.algorithm.common.consts.CalculateExprConsts;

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
        this.addConditionExpr(CalculateExprConsts.DISCOUNT_RATE_EXPR, expr);
    }

    /**
     * 设置金额折扣计算公式
     * 
     * @param expr
     *            预定义优惠报价公共字段后的金额折扣计算公式表达式
     */
    public void setAmountExpr(String expr) {
        this.addConditionExpr(CalculateExprConsts.DISCOUNT_AMOUNT_EXPR, expr);
        // The same formula is registered under a second condition, so a match on either condition
        // runs it. Conditions are tested in the order the setters are called.
        this.addConditionExpr(CalculateExprConsts.DISCOUNT_FIX_EXPR, expr);
    }
}
