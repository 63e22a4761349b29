package kd.mpscmm.msbd.algorithm.common.consts;

/**
 * 表达式提供类型
 */
public class CalExprProviderConsts {
    /**
     * 含税单据类型
     */
    public static final String TAX_BILL_PROVIDER = "taxbill";
    /**
     * 不含税单据类型
     */
    public static final String NO_TAX_BILL_PROVIDER = "notaxbill";
    /**
     * 简单单据类型(无含税价/金额/价税合计)
     */
    public static final String SIMPLE_BILL_PROVIDER = "simplebill";
}
