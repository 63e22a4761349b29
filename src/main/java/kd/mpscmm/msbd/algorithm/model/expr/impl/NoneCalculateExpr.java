/*
 * Placeholder expression for a target field. It needs no input fields, always calculates null and
 * prints as just the target field name.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 占位结果表达式实现
 * （很多业务字段暂无算法，占位处理，保证算法流程顺利通过）
 * 
 */
public final class NoneCalculateExpr extends AbstractCalculateExpr {

    public NoneCalculateExpr(String targetField) {
        super(targetField);
    }

    @Override
    public Set<String> getCalFactors() {
        // An empty factor set means no bill values have to be gathered for this field.
        return Collections.emptySet();
    }

    @Override
    public Object calculate(Map<String, Object> billInfo) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return this.getTargetField();
    }
}
