/*
 * Wraps a formula string that is parsed once into a BOSExpression and evaluated by the formula
 * engine against a map of bill values. The factory rejects formulas that fail to parse, and the
 * variables the parser finds are the factors. calculate also turns some results into BigDecimal.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.formula.BOSExpression;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;

/**
 * 普通计算-表达式模型
 *  
 */
public final class FormulaCalculateExpr extends AbstractCalculateExpr {

    private final String expressionStr;
    private BOSExpression expression;

    /**
     * 创建，表达式有错误时抛出异常
     *  
     * @param targetField 目标字段
     * @param expression 计算表达式
     */
    public static FormulaCalculateExpr create(String targetField, String expression) {
        FormulaCalculateExpr calExpr = new FormulaCalculateExpr(targetField, expression);
        // The parser reports problems through getErrMessage instead of throwing, so a non-empty
        // message is turned into a business exception here.
        String errMessage = calExpr.expression.getErrMessage();
        if (StringUtils.isNotEmpty(errMessage)) {
            throw new KDBizException(errMessage);
        }
        return calExpr;
    }

    /**
     * 构造
     *  
     * @param targetField
     * @param expression
     */
    protected FormulaCalculateExpr(String targetField, String expression) {
        super(targetField);
        this.expressionStr = expression;
        // Parsing happens in the constructor, so a subclass that calls it directly skips the error
        // check that create applies.
        this.expression = new BOSExpression(this.expressionStr);
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {

        return expression.getVars();
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */
    @Override
    public Object calculate(Map<String, Object> billInfo) {
        Object calculateResult = null;
        try {
            calculateResult = FormulaEngine.execExcelFormula(expression.getExpr(), billInfo);
        }
        // 算价公式除0异常时结果为0
        catch (ArithmeticException e) {
            return BigDecimal.ZERO;
        }
        // 整数结果统一转为BigDecimal
        if (calculateResult instanceof Integer) {
            // Only Integer is converted, so 3 becomes BigDecimal 3. Any other result type,
            // including null, is returned as the engine produced it.
            calculateResult = BigDecimal.valueOf((Integer)calculateResult);
        }
        return calculateResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return String.format("%s = %s", getTargetField(), expressionStr);
    }

}
