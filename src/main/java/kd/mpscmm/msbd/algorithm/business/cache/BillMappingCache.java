/*
 * Keeps the preset bill-to-model field mappings, plus one CalBillModelConfig for each bill entity
 * and entry key, for the life of the process. The first getInstance call builds the singleton. The
 * build copies the preset table into billMaps and then derives billConfig from it, so both maps
 * hold the same entity and entry keys. After that the maps are only read by the lookup methods.
 */
package kd.mpscmm.msbd.algorithm.business.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.mpscmm.msbd.algorithm.business.helper.PreinBillMappingHelper;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;

/**
 * <p>单据字段与模型字段映射信息缓存
 * <p>计算模型与单据字段映射表达式
 *
 */
public class BillMappingCache {

	// 单据标识 <单据分录标识,<目标单据字段，模型字段>
	private final Map<String, Map<String, Map<String, String>>> billMaps = new HashMap<>(16);

	/**
	 * 模型配置
	 */
	private final Map<String, Map<String, CalBillModelConfig>> billConfig = new HashMap<>(16);

	// 单例
	private static volatile BillMappingCache instance = null;

	private BillMappingCache() {
	}

	/**
	 * Double-checked locking: the volatile field publishes the fully loaded cache, and the second
	 * null test inside the lock stops two racing callers from both loading it.
	 */
	public static BillMappingCache getInstance() {
		if (instance == null) {
			synchronized (BillMappingCache.class) {
				if (instance == null) {
					instance = build();
				}
			}
		}
		return instance;
	}

	private static BillMappingCache build() {
		BillMappingCache cache = new BillMappingCache();
		cache.loadMappingInfo();
		return cache;
	}

	/**
	 * 获取单据模型配置
	 * @param entity 单据标识
	 * @param entrykey 单据分录标识
	 * @return 面向字段和模型字段映射的模型配置
	 */
	public CalBillModelConfig getModelConfig(String entity, String entrykey) {
		Map<String, CalBillModelConfig> map = billConfig.get(entity);
		// An unknown bill entity gives null, and so does an unknown entry key below;
		// AlgorithmHelper turns that null into a business error.
		if (map == null) {
			return null;
		}
		return map.get(entrykey);
	}
	/**
	 * 获取扩展节点中的映射关系
	 * @param billEntity 单据标识
	 * @param billEntryKey 单据分录标识
	 * @return 单据字段到算法模型字段映射
	 */
	public Map<String, String> getBillFields(String billEntity, String billEntryKey) {
		Map<String, Map<String, String>> entryToField = billMaps.get(billEntity);
		if (entryToField != null) {
			Map<String, String> fieldInfos = entryToField.get(billEntryKey);
			if (fieldInfos != null) {
				// Returns a copy so callers can edit it without changing the cached mapping; a
				// miss returns the immutable empty map instead.
				return new HashMap<>(fieldInfos);
			}
		}
		return Collections.emptyMap();
	}

	/**
	 * Collects the keys of every entry map for each entity, which are the bill-side field keys.
	 * With the preset tables, im_purinbill gives 31 keys and im_otherinbill gives 10.
	 */
	public Map<String, Set<String>> getAllBillModelFields() {
		Map<String, Set<String>> result = new HashMap<>(16);
		for (Map.Entry<String, Map<String, Map<String, String>>> entrySet : billMaps.entrySet()) {
			String entity = entrySet.getKey();
			Set<String> fields = new HashSet<>(16);
			for (Map<String, String> modelFields : entrySet.getValue().values()) {
				fields.addAll(modelFields.keySet());
			}
			result.put(entity, fields);
		}
		return result;
	}

	private void loadMappingInfo() {
		// 加载预置模型，单据分录模型映射（单据字段->模型字段）
		Map<String, Map<String, Map<String, String>>> preinMappingInfo = PreinBillMappingHelper.getPreinMappingInfo();
		billMaps.putAll(preinMappingInfo);
		for (Map.Entry<String, Map<String, Map<String, String>>> billMap : billMaps.entrySet()) {
			String billEntity = billMap.getKey();
			Map<String, Map<String, String>> entryKeyToMapInfos = billMap.getValue();
			Map<String, CalBillModelConfig> billConfigs = new HashMap<>(entryKeyToMapInfos.size());
			for (Map.Entry<String, Map<String, String>> entryKeyToMapInfo : entryKeyToMapInfos.entrySet()) {
				String entryKey = entryKeyToMapInfo.getKey();
				Map<String, String> billMapInfo = entryKeyToMapInfo.getValue();
				CalBillModelConfig billConfig = new CalBillModelConfig(billEntity, billMapInfo);
				billConfigs.put(entryKey, billConfig);
			}
			this.billConfig.put(billEntity, billConfigs);
		}
	}
}
