/*
 * Wraps one bill entry data object as a calculation model keyed by bill entity. It reads the
 * primary key directly from the object and loads the entity's metadata only when first asked for
 * it.
 */
package kd.mpscmm.msbd.algorithm.model.bill.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;

/**
 * 算价单据(.*_entry)明细模型实现
 *
 */
public class BillEntryModel implements ICalBillModel {
    private String billEntity;
    private MainEntityType dataEntityType = null;

    private DynamicObject obj;

    /**
     * 构造
     *  
     * @param billEntity
     * @param obj
     */
    public BillEntryModel(String billEntity, DynamicObject obj) {
        this.billEntity = billEntity;
        this.obj = obj;
    }

    /**
     * 获取主键ID
     *  
     * @return
     */
    public Long getPkId() {
        // Reads the "id" property of the wrapped object, so the constructor must have been given a
        // non-null object.
        return obj.getLong("id");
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
        getEntity().findProperty(field);
        return null;
    }

    /**
     * 获取
     *  
     * @return
     */
    public MainEntityType getEntity() {
        // Lazy load: the first call fetches metadata for billEntity, and later calls reuse the
        // cached instance.
        if (dataEntityType == null) {
            dataEntityType = MetadataServiceHelper.getDataEntityType(billEntity);
        }
        return dataEntityType;
    }

}
