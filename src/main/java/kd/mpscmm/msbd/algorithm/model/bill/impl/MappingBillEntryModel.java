/*
 * Exposes one bill entry row as a calculation model whose values are resolved through a
 * CalBillModelConfig. getValue looks up the model key in the config. Mapped header fields are read
 * from the row's parent object and other mapped fields from the row itself. Unmapped keys fall
 * through to a formula RowDataModel bound to the row in the constructor.
 */
package kd.mpscmm.msbd.algorithm.model.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.formula.RowDataModel;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;
import kd.mpscmm.msbd.algorithm.model.bill.FieldInfo;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;

/**
 * 算价单据(.*_entry)明细模型实现，提供字段匹配映射。
 *  
 */
public class MappingBillEntryModel implements ICalBillModel {

    /**
     * 获取主键ID
     *  
     * @return
     */
    public Long getPkId() {
        return this.obj.getLong("id");
    }

    private String billEntity;
    private DynamicObject obj;

    private RowDataModel rowDataModel;

    private CalBillModelConfig config;

    /**
     * 构造
     *  
     * @param config
     * @param billEntity
     * @param obj
     */
    public MappingBillEntryModel(CalBillModelConfig config, String billEntity, DynamicObject obj) {
        this.billEntity = billEntity;
        this.obj = obj;
        this.config = config;

        // The row must have a parent data object whose type is a MainEntityType; otherwise the
        // cast here fails.
        rowDataModel = new RowDataModel(obj.getDataEntityType().getName(),
            (MainEntityType)((DynamicObject)obj.getParent()).getDataEntityType());
        // Binds the row so that later rowDataModel.getValue calls evaluate against this entry.
        rowDataModel.setRowContext(obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel#getBillEntity()
     */
    @Override
    public String getBillEntity() {
        return billEntity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel#getValue(java.lang.String)
     */
    @Override
    public Object getValue(String field) {
        FieldInfo mappingField = config.getFieldInfoByModelKey(field);
        if (mappingField == null) {
            // With no mapping, the key is treated as a field of the row's own entity.
            return rowDataModel.getValue(field);
        } else if (mappingField.isHeadField()) {// 获取父级节点对应的值
            return ((DynamicObject)this.obj.getParent()).get(mappingField.getFieldKey());
        } else {
            // Entry and sub-entry fields are both read from the wrapped object itself.
            return this.obj.get(mappingField.getFieldKey());
        }
    }

}
