// Stand-in for the host platform: a parsed formula text (see kd.bos.formula.FormulaEngine).
package kd.bos.entity.formula;

import java.util.HashSet;
import java.util.Set;

import kd.bos.formula.FormulaEngine;

public class BOSExpression {
    private final String expr;
    private final Set<String> vars = new HashSet<>();
    private String errMessage = "";

    public BOSExpression(String expr) {
        this.expr = expr;
        try {
            FormulaEngine.parse(expr).collectVars(vars);
        } catch (IllegalArgumentException e) {
            errMessage = e.getMessage();
        }
    }

    /**
     * @return the names of the variables the formula reads
     */
    public Set<String> getVars() {
        return new HashSet<>(vars);
    }

    public String getExpr() {
        return expr;
    }

    /**
     * @return empty where the text parses, else what is wrong
     */
    public String getErrMessage() {
        return errMessage;
    }

    @Override
    public String toString() {
        return expr;
    }
}
