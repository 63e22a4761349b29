/*
 * Holds, for one bill entity, a map from model field keys to resolved field descriptions, built
 * once when the object is constructed. The constructor loads the entity's metadata and turns each
 * configured field key into a FieldInfo. The two lookups then read that map in either direction,
 * and MappingBillEntryModel uses it to decide where each model value is read from.
 */
package kd.mpscmm.msbd.algorithm.model.bill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.mpscmm.msbd.algorithm.business.factory.FieldInfoFactory;
import kd.mpscmm.msbd.algorithm.lang.ModelLang;

/**
 * 算价单据模型映射
 *
 */
public class CalBillModelConfig {

    // 参与算价的单据标识
    private String billEntity = null;

    // 算价单据模型AbstractCalBillModel字段与billEntity字段映射
    private Map<String, FieldInfo> billFieldMapping = new HashMap<>(16);

    /**
     * 构造
     *  
     * @param billEntity
     * @param billMapping
     *            模型和字段key的映射关系
     */
    public CalBillModelConfig(String billEntity, Map<String, String> billMapping) {
        this.initBillMappingInfo(billEntity, billMapping);
    }

    /**
     * @param billEntity
     * @param billMapping
     */
    private void initBillMappingInfo(String billEntity, Map<String, String> billMapping) {
        this.billEntity = billEntity;
        // A null mapping means the bill was never configured and fails with a business exception.
        // An empty map is accepted, and every lookup then returns null.
        if (billMapping == null) {
            throw new KDBizException(ModelLang.notConfigBill(billEntity));
        }
        // Metadata is fetched once and shared by every field resolution in the loop below.
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(billEntity);
        for (Map.Entry<String, String> entryInfo : billMapping.entrySet()) {
            String modelKey = entryInfo.getKey();
            String fieldKey = entryInfo.getValue();
            FieldInfo fieldInfo = FieldInfoFactory.getFieldInfo(entityType, fieldKey);
            billFieldMapping.put(modelKey, fieldInfo);
        }
    }

    /**
     * 根据实体字段名，获取模型对应的字段名
     *  
     * @param sourceField
     *            实体字段名
     * @return 模型字段名，未找到时为null
     */
    public String getModelFieldBySrcField(String sourceField) {
        // A linear scan over the values. If two model keys point at the same field key, whichever
        // the hash map yields first wins. For example, {"price" -> FieldInfo "taxprice"} with
        // sourceField "taxprice" returns "price".
        for (Map.Entry<String, FieldInfo> mapEntry : billFieldMapping.entrySet()) {
            if (mapEntry.getValue().getFieldKey().equals(sourceField)) {
                return mapEntry.getKey();
            }
        }
        return null;
    }

    /**
     * 通过算价模型的字段，获取对应实体、映射的字段
     *  
     * @param modelKey
     * @return
     */
    public FieldInfo getFieldInfoByModelKey(String modelKey) {
        return billFieldMapping.get(modelKey);
    }

    /**
     * 获取
     *  
     * @return 单据标识
     */
    public String getBillEntity() {

        return billEntity;
    }

}
