package kd.sdk.mpscmm.msbd.algorithm.service;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 金额算法服务
 */
public interface AlgorithmService {

    /**
     * 单行分录计算
     * @param dataEntity 单据标识
     * @param entry 单据分录
     * @param changeProp 修改的单据字段
     * @return 单据字段：计算结果
     */
    Map<String, Object> entryCalculate(String dataEntity, DynamicObject entry, String changeProp);

    /**
     * 多行分录计算
     * @param dataEntity 单据标识
     * @param entries 单据分录
     * @param changeProp 修改的单据字段
     * @return 按分录顺序的计算结果
     */
    List<Map<String, Object>> batchEntryCalculate(String dataEntity, List<DynamicObject> entries, String changeProp);
}
