/*
 * Builds the preset table that maps bill entity id to entry key to a map of bill field key to
 * model field key. Each bill has the single entry key "billentry" and uses one of two base
 * templates, tax or simple amount. Purchase-in bills extend the tax template, and transfer bills
 * use a variant of the simple template. Every template call creates a new HashMap, so extending or
 * overriding one bill's map leaves the others unchanged. Each entity's entry map is an immutable
 * singleton.
 */
package kd.mpscmm.msbd.algorithm.business.helper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 预置单据字段映射信息工具
 *
 */
public class PreinBillMappingHelper {
	
	/**
	 * <p>预置单据与预置的业务模型映射关系
	 * <p>单据标识、分录标识：Map<单据字段，模型字段>映射表
	 * 
	 * @return 单据标识：Map<单据分录标识, Map<单据字段，模型字段>>
	 */
	public static Map<String, Map<String, Map<String, String>>> getPreinMappingInfo(){
		Map<String, Map<String, Map<String, String>>> billMaps = new HashMap<>(16);
		
		// 绑定销售出库单-增值税业务模型
		billMaps.put("im_saloutbill", Collections.singletonMap("billentry", getInvTaxBillTemplate()));
		// 绑定im_mdc_omcmplinbill-增值税业务模型
		billMaps.put("im_mdc_omcmplinbill", Collections.singletonMap("billentry", getInvTaxBillTemplate()));
		// 绑定采购收货单-增值税业务模型
		billMaps.put("im_purreceivebill", Collections.singletonMap("billentry", getInvTaxBillTemplate()));
		// 绑定采购入库单-增值税业务模型
		billMaps.put("im_purinbill", Collections.singletonMap("billentry", getPurinBill()));
		// 绑定委外入库单-增值税业务模型
		billMaps.put("im_ospurinbill", Collections.singletonMap("billentry", getPurinBill()));
		
		// 绑定调拨单-调拨业务模型
		billMaps.put("im_transdirbill", Collections.singletonMap("billentry", getInvTransBillTemplate()));
		// 绑定调入单-调拨业务模型
		billMaps.put("im_transinbill", Collections.singletonMap("billentry", getInvTransBillTemplate()));
		// 绑定调出单-调拨业务模型
		billMaps.put("im_transoutbill", Collections.singletonMap("billentry", getInvTransBillTemplate()));
		
		// 绑定领料出库单-金额业务模型
		billMaps.put("im_materialreqoutbill", Collections.singletonMap("billentry", getInvBillTemplate()));
		// 绑定其他入库单-金额业务模型
		billMaps.put("im_otherinbill", Collections.singletonMap("billentry", getInvBillTemplate()));
		// 绑定其他出库单-金额业务模型
		billMaps.put("im_otheroutbill", Collections.singletonMap("billentry", getInvBillTemplate()));
		// 绑定生产入库单-金额业务模型
		billMaps.put("im_productinbill", Collections.singletonMap("billentry", getInvBillTemplate()));
		// Twelve bill entities result: five on tax templates, three transfer bills and four
		// simple-amount bills.
		return billMaps;
	}
	
	private static Map<String, String> getPurinBill() {
		// Starts from a fresh tax template and adds five fields mapped to identical model names,
		// giving 31 entries.
		Map<String, String> invTaxBillTemplate = getInvTaxBillTemplate();
		// 单据类型
		invTaxBillTemplate.put("billtype", "billtype");
		// 纳税人类型、可抵扣税率
		invTaxBillTemplate.put("taxpayertype", "taxpayertype");
		invTaxBillTemplate.put("deductiblerate", "deductiblerate");
		
		invTaxBillTemplate.put("curdeductibleamt", "curdeductibleamt");
		invTaxBillTemplate.put("intercostamt", "intercostamt");
		return invTaxBillTemplate;
	}
	
	/**
	 * Has 26 entries. Some bill and model names differ, such as ishastax to istax, exrate to
	 * exchangerate, assistqty to qtyunit2nd and baseamount to curamount.
	 */
	private static Map<String, String> getInvTaxBillTemplate(){
		//<单据字段，模型字段>仅金额关注的字段
		Map<String, String> template = new HashMap<>(16);
		
		//是否含税
		template.put("ishastax", "istax");
		//本位币
		template.put("basecurrency", "currency");
		//结算币
		template.put("settlecurrency", "settlecurrency");
		//报价币
		template.put("quotation", "quotation");
		//汇率
		template.put("exrate", "exchangerate");
		//物料
		template.put("material", "material");
		//计量单位
		template.put("unit", "unit");
		//数量
		template.put("qty", "qty");
		//基本单位
		template.put("baseunit", "baseunit");
		//基本数量
		template.put("baseqty", "baseqty");
		//辅助单位
		template.put("assistunit", "unit2nd");
		//辅助数量
		template.put("assistqty", "qtyunit2nd");
		//单价
		template.put("price", "price");
		//含税单价
		template.put("priceandtax", "priceandtax");
		//税率（%）
		template.put("taxrate", "taxrate");
		//金额
		template.put("amount", "amount");
		//价税合计
		template.put("amountandtax", "amountandtax");
		//税额
		template.put("taxamount", "taxamount");
		//本位币金额
		template.put("baseamount", "curamount");
		//本位币税额
		template.put("basetaxamount", "curtaxamount");
		//本位币价税合计
		template.put("baseamountandtax", "curamountandtax");
		//折扣类型
		template.put("discounttype", "discounttype");
		//折扣率(%)
		template.put("discountrate", "discountrate");
		//折扣额
		template.put("discountamount", "discountamount");
		//实际单价
		template.put("actualprice", "actualprice");
		//实际含税单价
		template.put("actualtaxprice", "actualtaxprice");
		return template;
	}
	
	private static Map<String, String> getInvTransBillTemplate(){
		// The put on settlecurrency replaces the simple template's value, so transfer bills map it
		// to settlescurrency and still have ten entries.
		Map<String, String> template = getInvBillTemplate();
		// 单据结算币
		template.put("settlecurrency", "settlescurrency");
		return template;
	}
	
	private static Map<String, String> getInvBillTemplate(){
		// Ten entries, with no tax, discount or exchange-rate fields.
		Map<String, String> template = new HashMap<>(16);
		//结算币
		template.put("settlecurrency", "settlecurrency");
		//物料
		template.put("material", "material");
		//计量单位
		template.put("unit", "unit");
		//数量
		template.put("qty", "qty");
		//基本单位
		template.put("baseunit", "baseunit");
		//基本数量
		template.put("baseqty", "baseqty");
		//辅助单位
		template.put("assistunit", "unit2nd");
		//辅助数量
		template.put("assistqty", "qtyunit2nd");
		//单价
		template.put("price", "price");
		//金额
		template.put("amount", "amount");
		return template;
	}
}
