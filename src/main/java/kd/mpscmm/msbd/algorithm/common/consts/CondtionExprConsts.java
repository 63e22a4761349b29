package kd.mpscmm.msbd.algorithm.common.consts;

/**
 * 条件表达式常量
 */
public class CondtionExprConsts {

}
