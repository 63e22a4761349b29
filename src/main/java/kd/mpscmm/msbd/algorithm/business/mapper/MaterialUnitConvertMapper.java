/*
 * Caches, per material id, the material's base unit and its multi-unit conversion rows, so that
 * quantities can be converted between units. handle loads the conversion rows and the material
 * records for a batch of ids through the platform cache. It builds or extends one
 * MaterialUnitEntity per material. getUnitConvert fetches that entity through the inherited get
 * and hands the arithmetic to it.
 */
package kd.mpscmm.msbd.algorithm.business.mapper;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.algorithm.business.utils.CommonUtils;

/**
 * @ClassName MaterialUnitConvertMapper
 * @Description 物料单位转换信息缓存
 */
public class MaterialUnitConvertMapper extends AbstractMapper<Long, MaterialUnitEntity> {
    @Override
    protected List<MaterialUnitEntity> handle(Collection<Long> materialIds) {
        Map<Object, DynamicObject> materialUnits = BusinessDataServiceHelper.loadFromCache("bd_multimeasureunit", new QFilter("materialid", "in", materialIds).toArray());
        // With no conversion rows, nothing is cached, so those ids are queried again on the next
        // get.
        if (CommonUtils.mapIsEmpty(materialUnits)) {
            return null;
        }
        Map<Object, DynamicObject> materialInfo = BusinessDataServiceHelper.loadFromCache("bd_material", new QFilter("id", "in", materialIds).toArray());
        for (DynamicObject materialUnit : materialUnits.values()) {
            long materialId = CommonUtils.getPkValue(materialUnit.getDynamicObject("materialid"));
            // Several rows can share one material, so the entity is created once and each later
            // row is added to it.
            MaterialUnitEntity materialUnitEntity = this.map.get(materialId);
            if (materialUnitEntity == null) {
                DynamicObject materialObj = materialInfo.get(materialId);
                long baseUnitId = CommonUtils.getPkValue(materialObj.getDynamicObject("baseunit"));
                materialUnitEntity = new MaterialUnitEntity(materialId, baseUnitId);
                this.map.put(materialId, materialUnitEntity);
            }

            materialUnitEntity.addMaterialUnitInfo(materialUnit);
        }

        return null;
    }

    public BigDecimal getUnitConvert(long materialid,BigDecimal srcQty, long sourceUnit,long targetUnitId){
        MaterialUnitEntity materialUnitEntity =get(materialid);
        if (materialUnitEntity!=null){
            return materialUnitEntity.getConvertQty(srcQty,sourceUnit,targetUnitId);
        }
        // A material with no cached entity returns the quantity unchanged.
        return srcQty;
    }
}
