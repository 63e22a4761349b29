/*
 * Holds string constants that name platform and base data entities, plus the shared id field key
 * and the base data application code, so that callers can load or filter entities without writing
 * the identifiers inline. The class has only static final fields and no behaviour. Several
 * constants hold the same value under different names, so code that uses either name reaches the
 * same entity.
 */
package kd.mpscmm.msbd.algorithm.common.consts;

/**
 * 基础数据实体编码
 * 
 *
 */
public class BDEntityNameConst {
    /**
     * 通用业务单据类型
     */
    public final static String ENTITY_BILL_TYPE = "bos_billtype";
    /**
     * 业务类型
     */
    public final static String ENTITY_BIZ_TYPE = "bd_biztype";
    /**
     * 物料实体
     */
    public final static String ENTITY_MATERIAL_BD = "bd_material";
    /**
     * 物料采购信息实体
     */
    public final static String ENTITY_MATERIAL_PUR = "bd_materialpurchaseinfo";
    /**
     * 物料库存信息实体
     */
    public final static String ENTITY_MATERIAL_INV = "bd_materialinventoryinfo";
    /**
     * 物料销售信息实体
     */
    public final static String ENTITY_MATERIAL_SAL = "bd_materialsalinfo";
    /**
     * 物料生产信息实体
     */
    public final static String ENTITY_MATERIAL_MFT = "bd_materialmftinfo";

    /**
     * 物料检验方案实体
     */
    public final static String ENTITY_MATERIAL_INSP = "bd_inspect_cfg";
    /**
     * 业务单据类型
     */
    public final static String ENTITY_BILLTYPE = "bos_billtype";
    /**
     * 库存参数
     */
    public final static String ENTITY_BILLTYPEPARAMETER_IM = "im_billtypeparameter";
    /**
     * 采购参数
     */
    public final static String ENTITY_BILLTYPEPARAMETER_PM = "pm_billtypeparameter";
    /**
     * 销售参数
     */
    public final static String ENTITY_BILLTYPEPARAMETER_SM = "sm_billtypeparameter";
    /**
     * 动态科目表
     */
    public final static String ENTITY_DYMACC = "plat_dymacc";
    /**
     * 动态科目表实体
     */
    public final static String ENTITY_DYMDS = "plat_dymaccds";
    /**
     * 往来单位调整基本实体
     */
    public final static String ENTITY_CHANGECUSTOMER = "plat_changecustomer";
    /**
     * 供应商调整基础实体
     */
    public final static String ENTITY_CHANGESUPPLIER = "plat_changesupplier";

    /**
     * 公共字段id
     */
    public static final String ID = "id";

    /**
     * 基础数据应用编码
     */
    public static final String APP_SBD = "sbd";

    /**
     * From here down the constants carry no description. Each value is the identifier of an entity
     * and is passed wherever an entity name string is expected.
     */
    public static final String ENTITY_WAREHOUSE = "bd_warehouse";

    public static final String ENTITY_WAREHOUSEGROUP = "bd_warehousegroup";

    public static final String ENTITY_LOCATION = "bd_location";

    /**
     * Holds the same value as ENTITY_BIZ_TYPE. Code that uses either constant resolves to the same
     * entity, so if the identifier changes, both must change together.
     */
    public static final String ENTITY_BIZTYPE = "bd_biztype";

    public static final String ENTITY_OPERATORGROUP = "bd_operatorgroup";

    public static final String ENTITY_OPERATOR = "bd_operator";

    public static final String ENTITY_LOT = "bd_lot";

    public static final String ENTITY_LOTMOVETRACK = "bd_lotmovetrack";

    public static final String ENTITY_LOTCODEITEM = "bd_lotcodeitem";

    public static final String ENTITY_AUXPROPERTY = "bd_auxproperty";

    public static final String ENTITY_MAXSERIAL = "bd_lotcoderule_maxserial";

    public static final String ENTITY_LOTCODERULE = "bd_lotcoderule";

    public static final String ENTITY_TRACKNUMBER = "bd_tracknumber";

    /**
     * Holds the same value as ENTITY_MATERIAL_INV.
     */
    public static final String ENTITY_MATERIALINVINFO = "bd_materialinventoryinfo";

    /**
     * Holds the same value as ENTITY_MATERIAL_PUR.
     */
    public static final String ENTITY_MATERIALPURINFO = "bd_materialpurchaseinfo";

    /**
     * Holds the same value as ENTITY_MATERIAL_SAL.
     */
    public static final String ENTITY_MATERIALSALESINFO = "bd_materialsalinfo";

    public static final String ENTITY_ORG = "bos_org";

    public static final String ENTITY_USER = "bos_user";

    /**
     * Holds the same value as ENTITY_MATERIAL_BD. ENTITY_BILLTYPE and ENTITY_BILL_TYPE are paired
     * in the same way.
     */
    public static final String ENTITY_MATERIAL = "bd_material";

    public static final String ENTITY_CUSTOMER = "bd_customer";

    public static final String ENTITY_SUPPLIER = "bd_supplier";

    public static final String ENTITY_ASSDATA_DETAIL = "bos_assistantdata_detail";

    public static final String ENTITY_INVTYPE = "bd_invtype";

    public static final String ENTITY_INVSTATUS = "bd_invstatus";

    public static final String ENTITY_BOS_BILLMAINENTITY = "bos_billmainentity";

    public static final String ENTITY_SNMAINFILE = "bd_snmainfile";

    public static final String ENTITY_SNMOVETRACK = "bd_snmovetrack";

    /**
     * 付款条件明细
     */
    public static final String ENTITY_CONDITIONDUEDATEDETAIL = "bd_conditionduedatedetail";
    
    /**
     * 税率
     */
    public static final String ENTITY_TAXRATE = "bd_taxrate";
    
    /**
     * 币别
     */
    public static final String ENTITY_CURRENCY = "bd_currency";
    
    /**
     * 汇率表
     */
    public static final String ENTITY_EXRATETABLE = "bd_exratetable";
    
    
    

    
}
