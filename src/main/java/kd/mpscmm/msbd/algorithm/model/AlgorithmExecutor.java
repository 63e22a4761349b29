/*
 * Runs a list of calculation expressions in the given order against one bill model and returns
 * each target field's result. Results go into an insertion-ordered map that later expressions read
 * before the model, so an expression sees values computed earlier in the same run. An optional
 * precision helper adjusts each non-null result before it is stored.
 */
package kd.mpscmm.msbd.algorithm.model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.mpscmm.msbd.algorithm.common.entity.EntryPrecInfo;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

public class AlgorithmExecutor {

    /**
     * Starts empty so a null list passed to the constructor gives an empty result map.
     */
    private List<ICalculateExpr> calExprs = Collections.emptyList();
    private EntryPrecInfo entryPrecInfo;

    public AlgorithmExecutor(List<ICalculateExpr> calExprs) {
        if (calExprs != null) {
            this.calExprs = calExprs;
        }
    }

    /**
     * 计算入口方法
     */
    public Map<String, Object> doCalculate(ICalBillModel billModel) {
        return calculateValue(billModel, getCalExprs());
    }

    private List<ICalculateExpr> getCalExprs() {
        return this.calExprs;
    }

    private Map<String, Object> calculateValue(ICalBillModel billModel, List<ICalculateExpr> sortedCalExprs) {
        Map<String, Object> calculatedValueMap = new LinkedHashMap<>(16);
        for (ICalculateExpr expr : sortedCalExprs) {
            Set<String> fields = new HashSet<>(expr.getCalFactors());
            String targetField = expr.getTargetField();
            // The target is added to the inputs so an expression can also read that field's
            // current value.
            fields.add(targetField);
            Map<String, Object> valueMap = this.getValueMap(billModel, calculatedValueMap, fields);
            Object calculateValue = expr.calculate(valueMap);
            // A null result is not stored, so later expressions keep reading that field from the
            // model and it is absent from the returned map.
            if (calculateValue != null) {
                if (entryPrecInfo != null) {
                    calculateValue = entryPrecInfo.handleResultPrecision(billModel, targetField, calculateValue);
                }
                calculatedValueMap.put(targetField, calculateValue);
            }
        }
        return calculatedValueMap;
    }

    private Map<String, Object> getValueMap(ICalBillModel model,Map<String,Object> calculatedValueMap, Collection<String> fieldKey) {
        Map<String, Object> valueMap = new HashMap<>(16);
        for (String key : fieldKey) {
            // Example: if qty times price already gave amount 20, a later tax expression gets
            // amount 20 here rather than the model's stored amount.
            Object calculatedValue = calculatedValueMap.get(key);
            if(calculatedValue!=null){
                valueMap.put(key,calculatedValue);
            }else{
                valueMap.put(key,model.getValue(key));
            }
        }
        return valueMap;
    }

    public void setEntryPrecInfo(EntryPrecInfo entryPrecInfo) {
        this.entryPrecInfo = entryPrecInfo;
    }

}
