package kd.mpscmm.msbd.algorithm.common.enums;

/**
 * <p>
 *  因子类型枚举
 */

public enum FactorTypeEnum {
    /**
     * 金额因子
     */
    AMOUNT,
    /**
     * 币种因子
     */
    CURRENCY,
    /**
     * 数量因子
     */
    QTY,
    /**
     * 计价单位因子
     */
    UNIT
}
