/*
 * Implements the SDK AlgorithmService by passing each call, with its arguments unchanged, to the
 * matching static AlgorithmHelper method and returning that result.
 */
package kd.mpscmm.msbd.algorithm.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.algorithm.business.helper.AlgorithmHelper;
import kd.sdk.mpscmm.msbd.algorithm.service.AlgorithmService;

public class AlgorithmServiceImpl implements AlgorithmService {

    @Override
    public Map<String, Object> entryCalculate(String dataEntity, DynamicObject entry,
            String changeProp) {
        return AlgorithmHelper.entryCalculate(dataEntity, entry, changeProp);
    }

    @Override
    public List<Map<String, Object>> batchEntryCalculate(String dataEntity,
            List<DynamicObject> entries, String changeProp) {
        // One dataEntity and one changeProp apply to every entry in the list, and the helper's
        // list of maps is returned as is.
        return AlgorithmHelper.batchEntryCalculate(dataEntity, entries, changeProp);
    }

}
