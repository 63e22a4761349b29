/*
 * Runs the amount algorithm over bill entry rows and returns, for each row, the new values keyed
 * by bill field. Both public methods give each row a long key and delegate to the private batch
 * method. That method takes the config, the changed model field and the sorted expressions from
 * the first row, and loads precision for all rows at once. It then runs one AlgorithmExecutor row
 * by row and translates model field keys back to bill field keys through the same config.
 */
package kd.mpscmm.msbd.algorithm.business.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.mpscmm.msbd.algorithm.business.cache.BillMappingCache;
import kd.mpscmm.msbd.algorithm.business.cache.CalculateExprLocalCache;
import kd.mpscmm.msbd.algorithm.common.entity.EntryPrecInfo;
import kd.mpscmm.msbd.algorithm.lang.ModelLang;
import kd.mpscmm.msbd.algorithm.model.AlgorithmExecutor;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;
import kd.mpscmm.msbd.algorithm.model.bill.impl.MappingBillEntryModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * <p>金额算法模型运行服务类
 * <p>基于AlgorithmExecutor，提供面向动态实体的便捷的方法
 *
 */
public class AlgorithmHelper {
	private static final Log logger = LogFactory.getLog(AlgorithmHelper.class);
    
    /**
     * 实体单行计算
     * @param dataEntity 单据实体标识
     * @param entry 单据分录动态实体
     * @param changeProp 计算属性
     * @return 计算结果
     */
    public static Map<String, Object> entryCalculate(String dataEntity, DynamicObject entry, String changeProp) {
    	

    	// The single row gets key 0, so the only value in the batch result is this row's map.
    	Map<Long, Map<String, Object>> batchEntryCalculate = batchEntryCalculate(dataEntity, Collections.singletonMap(0L, entry), changeProp);
    	if(batchEntryCalculate.isEmpty()) {
    		return Collections.emptyMap();
    	}
    	return batchEntryCalculate.values().iterator().next();
    }
    
    /**
     * <p>批量单据分录金额算法计算
     * <p>相同单据下相同修改字段的计算，可重复使用算法信息
     * @param dataEntity 单据标识
     * @param entries 单据分录动态实体
     * @param changeProp 计算属性
     * @return 按分录顺序的计算结果，key：单据映射目标字段 , value: 算法模型计算后金额值
     */
    public static List<Map<String, Object>> batchEntryCalculate(String dataEntity, List<DynamicObject> entries, String changeProp) {
    	Map<Long, DynamicObject> entryMap = new HashMap<>(16);
    	// Row positions become the map keys, so the list below is rebuilt in input order. An empty
    	// input list returns an empty list.
    	for(int i=0;i<entries.size();i++) {
    		entryMap.put((long)i, entries.get(i));
    	}
    	Map<Long, Map<String, Object>> batchEntryCalculate = batchEntryCalculate(dataEntity, entryMap, changeProp);
    	if(batchEntryCalculate.isEmpty()) {
    		return Collections.emptyList();
    	}
    	List<Map<String , Object>> result = new ArrayList<Map<String, Object>>(16);
    	for(int i=0;i<entries.size();i++) {
    		result.add(batchEntryCalculate.get((long)i));
    	}
    	return result;
    }
    
    /**
     * 批量单据分录金额算法计算
     * 相同单据下相同修改字段的计算，可重复使用算法信息
     * @param dataEntity 单据标识
     * @param entries 
     * @param changeProp 
     * @return Map<String, Object> key：单据映射目标字段 , value: 算法模型计算后金额值
     */
    private static Map<Long, Map<String, Object>> batchEntryCalculate(String dataEntity, Map<Long, DynamicObject> entries, String changeProp) {
    	logger.info("金额算法计算：" + dataEntity+" 修改字段:"+changeProp);
    	// Null or empty input returns before any config lookup, so an unmapped bill raises no
    	// error in that case.
    	if(entries==null || entries.size()==0) {
    		return Collections.emptyMap();
    	}
    	// 取第一行分录用于获取配置及表达式
    	DynamicObject firstEntry = entries.values().iterator().next();
    	
    	// 获取单据分录字段和模型字段映射
    	String entryKey=firstEntry.getDataEntityType().getName();
    	// Returns null when the entity or entry key is not mapped, which is rejected as a business
    	// error.
    	CalBillModelConfig config = BillMappingCache.getInstance().getModelConfig(dataEntity, entryKey);
    	if(config == null) {
    		throw new KDBizException(ModelLang.notConfigBill(dataEntity));
    	}
    	
		// 获取修改的内部模型计算字段
		String changeModelProp = config.getModelFieldBySrcField(changeProp);
		// The changed bill field must be one of the entry's mapped fields. For im_transdirbill,
		// only its ten mapped keys, such as qty or price, are accepted.
		if(changeModelProp == null) {
			throw new KDBizException(ModelLang.notConfigProp(changeProp));
		}
		// 相同单据相同修改字段，公式不变，计算出一组表达式重复计算
		List<ICalculateExpr> sortedExprs = CalculateExprLocalCache.getInstance().getBillCalExprs(new MappingBillEntryModel(config, dataEntity, firstEntry), changeModelProp);
		// Only the fields the expressions write are collected, so precision is loaded just for
		// them.
		Set<String> fields = new HashSet<>(16);
		for(ICalculateExpr expr:sortedExprs) {
			fields.add(expr.getTargetField());
		}
		
		// 获取对应到相同单据的精度
		EntryPrecInfo entryPrecInfo = new EntryPrecInfo(config, fields);
		// Every row is registered before the single loadPrecision call, so precision is fetched
		// once for the whole batch rather than per row.
		for(Map.Entry<Long, DynamicObject> entry:entries.entrySet()) {
			entryPrecInfo.addPrecisionDataInfo(entry.getValue());
		}
		entryPrecInfo.loadPrecision();
		
		// 执行器
		AlgorithmExecutor executor = new AlgorithmExecutor(sortedExprs);
		executor.setEntryPrecInfo(entryPrecInfo);
		
		Map<Long, Map<String, Object>> result = new HashMap<>(16);
		for(Map.Entry<Long, DynamicObject> entry:entries.entrySet()) {
			// A fresh model wraps each row, while the executor, the expressions and the precision
			// info are reused across rows.
			ICalBillModel entryModel = new MappingBillEntryModel(config, dataEntity, entry.getValue());
			Map<String, Object> doCalculate = executor.doCalculate(entryModel);
			logger.info("金额算法计算结果doCalculate："+doCalculate);
			// 将模型字段key转换为单据字段key
			Map<String, Object> convertMap = new LinkedHashMap<>(16);
			// The LinkedHashMap keeps the executor's output order. Every model key returned must
			// have a field info in the config for the translation to succeed.
			for(Map.Entry<String, Object> calculateEntry:doCalculate.entrySet()) {
				convertMap.put(config.getFieldInfoByModelKey(calculateEntry.getKey()).getFieldKey(), calculateEntry.getValue());
			}
			result.put(entry.getKey(), convertMap);
			logger.info("金额算法计算结果convertMap："+convertMap);
		}
		logger.info("金额算法计算结果result："+result);
		return result;
    }
}
