/*
 * Chooses the target field's value from an ordered list of condition/expression pairs. It runs the
 * expression of the first condition that matches and otherwise falls back to an optional default
 * expression. Its factors cover every condition, every branch expression and the default.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 多条件计算-表达式模型 （"A&&B" and "!A && !B" ... )
 *  
 */
public class MulCondtionCalculateExpr extends AbstractCalculateExpr {

    private ICalculateExpr defaultExpr = null;

    /**
     * 构造
     *  
     * @param targetField
     */
    public MulCondtionCalculateExpr(String targetField) {
        super(targetField);
    }

    /**
     * 构造
     *  
     * @param targetField
     * @param exprs
     *            条件与计算表达式的映射
     */
    public MulCondtionCalculateExpr(String targetField, Map<String, ICalculateExpr> exprs) {
        super(targetField);
        // Conditions are appended in the map's entry-set iteration order, and calculate tests them
        // in that order.
        for (Map.Entry<String, ICalculateExpr> exprEntry : exprs.entrySet()) {
            this.addConditionExpr(exprEntry.getKey(), exprEntry.getValue());
        }
    }

    /**
     * Although it is declared after the constructors, this initializer runs right after super()
     * and before each constructor body. The list therefore exists when the map constructor adds to
     * it.
     */
    private List<ConditionCalculateExpr> conditions = new ArrayList<>(16);

    /**
     * 添加条件公式
     * 
     * @param condition
     * @param formulaExpr
     */
    public void addConditionExpr(String condition, String formulaExpr) {
        // FormulaCalculateExpr.create throws a business exception for a formula that does not
        // parse, and nothing is added in that case.
        FormulaCalculateExpr expr =
            FormulaCalculateExpr.create(getTargetField(), formulaExpr);
        this.addConditionExpr(condition, expr);
    }

    /**
     * 添加条件公式
     * 
     * @param condition
     * @param expr
     */
    public final void addConditionExpr(String condition, ICalculateExpr expr) {
        // Because this method is final, the constructor's call always reaches this version.
        conditions.add(ConditionCalculateExpr.create(getTargetField(), condition, expr));
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>(16);
        for (ConditionCalculateExpr condition : conditions) {
            factors.addAll(condition.getCalFactors());
        }
        if (defaultExpr != null) {
            factors.addAll(defaultExpr.getCalFactors());
        }
        return factors;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */
    @Override
    public Object calculate(Map<String, Object> billInfo) {
        // Once a condition matches, later conditions are not evaluated, so overlapping conditions
        // resolve to the earliest one added.
        for (ConditionCalculateExpr condition : conditions) {
            if (condition.isMatch(billInfo)) {
                return condition.calculate(billInfo);
            }
        }
        if (defaultExpr != null) {
            return defaultExpr.calculate(billInfo);
        }
        // With no match and no default, the result is null.
        return null;
    }

    /**
     * 设置默认结果值
     * 
     * @param defValue
     */
    public void setDefaultValue(Object defValue) {
        setDefaultExpr(new ConstsCalculateExpr(getTargetField(), defValue));
    }

    /**
     * 设置默认值表达式
     * 
     * @param expr
     */
    public void setDefaultExpr(String expr) {
        setDefaultExpr(FormulaCalculateExpr.create(getTargetField(), expr));
    }

    /**
     * 设置默认值表达式
     * 
     * @param defaultExpr
     */
    public void setDefaultExpr(ICalculateExpr defaultExpr) {
        // Replaces any earlier default; setDefaultValue and the string variant both route through
        // here.
        this.defaultExpr = defaultExpr;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists only the conditions; the default expression is not shown.
        return conditions.toString();
    }

}
