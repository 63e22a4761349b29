/*
 * Pairs a condition formula with an inner expression that yields the target field's value. isMatch
 * evaluates the condition against a map of bill values, and calculate runs only the inner
 * expression. Because this class never checks the condition before calculating, callers such as
 * MulCondtionCalculateExpr call isMatch first.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.formula.BOSExpression;
import kd.bos.formula.FormulaEngine;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 条件计算-表达式模型
 *  
 */
public class ConditionCalculateExpr extends AbstractCalculateExpr {

    private String conditionStr;
    private BOSExpression conditionExpr;
    private ICalculateExpr expr;

    private ConditionCalculateExpr(String targetField, String conditionStr, ICalculateExpr expr) {
        super(targetField);
        this.conditionStr = conditionStr;
        this.expr = expr;
    }

    /**
     * This is the only way to create the object, since the constructor is private. init must run
     * here so that conditionExpr is parsed before getCalFactors or isMatch use it.
     */
    static ConditionCalculateExpr create(String targetField, String conditionStr, ICalculateExpr expr) {
        ConditionCalculateExpr entity = new ConditionCalculateExpr(targetField, conditionStr, expr);
        entity.init();
        return entity;
    }

    private void init() {
        this.conditionExpr = new BOSExpression(conditionStr);
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {
        // The factors are the union of the condition's variables and the inner expression's
        // factors, so billInfo must supply values for both.
        Set<String> factors = new HashSet<>(16);
        factors.addAll(conditionExpr.getVars());
        factors.addAll(expr.getCalFactors());
        return factors;
    }

    /**
     * 参数值是否满足表达式
     *  
     * @param billInfo
     * @return
     */
    public Boolean isMatch(Map<String, Object> billInfo) {
        return (Boolean)FormulaEngine.execExcelFormula(conditionExpr.getExpr(), billInfo);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Arguments are positional. With target "amount", condition "qty>0" and inner text "amount
        // = price*qty", the result is "if( qty>0 ){ amount = amount = price*qty }".
        return String.format("if( %2$s ){ %1$s = %3$s }", getTargetField(), conditionStr, expr.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */
    @Override
    public Object calculate(Map<String, Object> billInfo) {
        return expr.calculate(billInfo);
    }

}
