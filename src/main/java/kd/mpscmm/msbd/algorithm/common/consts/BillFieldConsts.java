package kd.mpscmm.msbd.algorithm.common.consts;

/**
 * 计算中用到的字段标识
 */
public class BillFieldConsts {
    /**
     * 是否含税
     */
    public static final String IS_HAS_TAX = "ishastax";
    
    /**
     * 汇率
     */
    public static final String EXRATE = "exrate";
    /**
     * 报价币别
     */
    public static final String QUOTATION = "quotation";
    /**
     * 本位币
     */
    public static final String BASE_CURRENCY = "basecurrency";
    /**
     * 结算币别
     */
    public static final String SETTLE_CURRENCY = "settlecurrency";
    
    /**
     * 单价
     */
    public static final String PRICE = "price";
    /**
     * 含税单价
     */
    public static final String PRICE_AND_TAX = "priceandtax";

    /**
     * 税率
     */
    public static final String TAXRATE = "taxrate";
    /**
     * 税额
     */
    public static final String TAX_AMOUNT = "taxamount";
    /**
     * 金额
     */
    public static final String AMOUNT = "amount";
    /**
     * 价税合计
     */
    public static final String AMOUNT_AND_TAX = "amountandtax";
    /**
     * 物料
     */
    public static final String MATERIAL = "material";
    
    /**
     * 实际价
     */
    public static final String ACTUAL_PRICE = "actualprice";
    
    /**
     * 实际含税单价
     */
    public static final String ACTUAL_TAX_PRICE = "actualtaxprice";
    /**
     * 主数量
     */
    public static final String QTY = "qty";

    /** 
     * 基本数量
     */
    public static final String BASE_QTY = "baseqty";

    /**
     * 辅助数量
     */
    public static final String ASSIST_QTY = "assistqty";
    
    /**
     * 计价单位
     */
    public static final String UNIT = "unit";
    
    /**
     * 基本单位
     */
    public static final String BASE_UNIT = "baseunit";

    /**
     * 辅助单位
     */
    public static final String ASSIST_UNIT = "assistunit";

    /**
     * 折扣类型
     */
    public static final String DISCOUNT_TYPE = "discounttype";
    
    /**
     * 单据体折扣率
     */
    public static final String DISCOUNT_RATE = "discountrate";

    /**
     * 单据体折扣额/单据头整单折扣额
     */
    public static final String DISCOUNT_AMOUNT = "discountamount";

    /**
     * 集团本位币金额
     */
    public static final String BASE_AMOUNT = "baseamount";

    /**
     * 集团本位币税额
     */
    public static final String BASE_TAX_AMOUNT = "basetaxamount";

    /**
     * 集团本位币价税合计
     */
    public static final String BASE_AMOUNT_AND_TAX = "baseamountandtax";
    
    
    
}
