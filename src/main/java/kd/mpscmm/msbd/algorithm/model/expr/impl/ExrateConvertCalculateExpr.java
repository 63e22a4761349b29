/*
 * Converts a source amount field into the target amount field using an exchange rate field and a
 * quotation-mode field. The short constructor defaults these to "exrate" and "quotation". All
 * three field names are reported as factors so that callers supply their values in billInfo.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 汇率换算公式模型
 *  
 */
public class ExrateConvertCalculateExpr extends AbstractCalculateExpr {

    private String srcAmtField = null;
    private String exrateField = null;

    private String quotationField = null;

    /**
     * 构造
     * 
     * @param tgtAmtField
     * @param srcAmtField
     */
    public ExrateConvertCalculateExpr(String tgtAmtField, String srcAmtField) {
        this(tgtAmtField, srcAmtField, "exrate", "quotation");
    }

    /**
     * 构造
     * 
     * @param tgtAmtField
     * @param srcAmtField
     * @param exrateField
     * @param quotationField
     */
    public ExrateConvertCalculateExpr(String tgtAmtField, String srcAmtField, String exrateField,
        String quotationField) {
        super(tgtAmtField);
        this.srcAmtField = srcAmtField;
        this.exrateField = exrateField;
        this.quotationField = quotationField;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#getCalFactors()
     */
    @Override
    public Set<String> getCalFactors() {
        Set<String> factors = new HashSet<>();
        factors.add(srcAmtField);
        factors.add(exrateField);
        factors.add(quotationField);
        return factors;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr#calculate(java.util.Map)
     */
    @Override
    public Object calculate(Map<String, Object> billInfo) {
        // quotation is not cast; it is compared with the string "1", so any other value, including
        // null, selects multiplication.
        Object quotation = billInfo.get(quotationField);
        BigDecimal exrate = (BigDecimal)billInfo.get(exrateField);
        BigDecimal srcAmt = (BigDecimal)billInfo.get(srcAmtField);
        // A missing rate or source amount yields null. The casts above require BigDecimal values
        // in both fields.
        if (exrate == null || srcAmt == null) {
            return null;
        }
        // Quotation "1" divides at scale 10 with HALF_UP, so 100 / 8 gives 12.5000000000;
        // otherwise 100 * 8 gives 800. A zero rate in the dividing branch makes divide throw
        // ArithmeticException.
        if ("1".equals(quotation)) {
            return srcAmt.divide(exrate, 10, RoundingMode.HALF_UP);
        } else {
            return srcAmt.multiply(exrate);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        return String.format("%1s -> %2s", srcAmtField, getTargetField());
    }

}
