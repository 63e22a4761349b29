/*
 * Holds condition strings that test the discounttype field, each accepting either of two codes.
 */
package kd.mpscmm.msbd.algorithm.common.consts;

/**
 * 计算中用到的表达式
 */
public class CalculateExprConsts {
    public static final String DISCOUNT_RATE_EXPR = "discounttype in ('A','PRECENT')";
    public static final String DISCOUNT_AMOUNT_EXPR ="discounttype in ('B','PREUNIT')";
    public static final String DISCOUNT_FIX_EXPR ="discounttype in ('C','TOTAL')";
}
