/*
 * Turns a field key of a main entity into a FieldInfo that records whether the field sits on the
 * header, an entry or a sub-entry. For decimal fields that name a control property, it also
 * attaches the control field's FieldInfo and tags the field as quantity, price or amount. A key
 * that the entity cannot find, including a control property key, raises a business exception.
 */
package kd.mpscmm.msbd.algorithm.business.factory;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.QtyProp;
import kd.bos.exception.KDBizException;
import kd.mpscmm.msbd.algorithm.lang.ModelLang;
import kd.mpscmm.msbd.algorithm.model.bill.FieldInfo;

/**
 * 字段构建工厂实现
 *
 */
public class FieldInfoFactory {
    public static FieldInfo getFieldInfo(MainEntityType entityType,String fieldKey){
        IDataEntityProperty property = entityType.findProperty(fieldKey);
        FieldInfo info = buildFieldInfo(entityType, fieldKey, property);
        if(property instanceof DecimalProp) {
        	DecimalProp decimalProp = (DecimalProp) property;
        	String controlPropName = decimalProp.getControlPropName();
        	// The quantity, price or amount tag is set only inside this branch. A decimal field
        	// without a control property name therefore keeps whatever field prop FieldInfo starts
        	// with.
        	if(StringUtils.isNotEmpty(controlPropName)) {
        		IDataEntityProperty controlProp = entityType.findProperty(controlPropName);
        		info.setControlFieldInfo(buildFieldInfo(entityType, controlPropName, controlProp));
        		
    			// 数量、单价、金额属性
        		if(property instanceof QtyProp) {
        			info.setFieldProp(FieldInfo.FIEDL_PROP_QUANTITY);
        		}else if(property instanceof PriceProp){
        			info.setFieldProp(FieldInfo.FIEDL_PROP_PRICE);
        		}else if(property instanceof AmountProp){
        			info.setFieldProp(FieldInfo.FIEDL_PROP_AMOUNT);
        		}
        	}
        }
		return info;
    }
	private static FieldInfo buildFieldInfo(MainEntityType entityType, String fieldKey, IDataEntityProperty property) {
		if (property == null) {
		    throw new KDBizException(ModelLang.fieldNotExist(entityType, fieldKey));
		}
		// The sub-entry test runs first, so a parent that matches both type checks is classed as a
		// sub-entry field. A parent that matches neither counts as a header field.
		if (property.getParent() instanceof SubEntryType) {
			return FieldInfo.subEntryField(fieldKey);
		}else if (property.getParent() instanceof EntryType) {
		    return  FieldInfo.entryField(fieldKey);
		}else{
		     return FieldInfo.headField(fieldKey);
		}
	}
}
