/*
 * Lists the three preset expression providers and picks a provider key for a bill model.
 * Tax-capable bills get the tax or the no-tax provider depending on their ishastax value.
 * Stock-movement bills get the simple provider, and any other bill entity gets null.
 */
package kd.mpscmm.msbd.algorithm.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.mpscmm.msbd.algorithm.common.consts.CalExprProviderConsts;
import kd.mpscmm.msbd.algorithm.model.expr.provider.NoTaxModelBillExprProvider;
import kd.mpscmm.msbd.algorithm.model.expr.provider.SimpleModelBillExprProvider;
import kd.mpscmm.msbd.algorithm.model.expr.provider.TaxModelBillExprProvider;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalExprProvider;

/**
 * 预置算法业务模型助手
 *<p>预置各业务类型的金额算法
 *
 */
public class PreinCalExprHelper {
	
	/**
	 * 获取预置算法提供者
	 * @return
	 */
	public static List<ICalExprProvider> getPreinProvider(){
		// Creates new provider instances on each call. CalculateExprLocalCache keys them by
		// getKey.
		List<ICalExprProvider> providers = new ArrayList<ICalExprProvider>(16);
		// 无税算法提供者
		providers.add(new NoTaxModelBillExprProvider());
		// 含税算法提供者
		providers.add(new TaxModelBillExprProvider());
		// 简单金额算法提供者
		providers.add(new SimpleModelBillExprProvider());
		return providers;
	}
	
	/**
	 * 根据单据标识及是否含税获取算法提供者标识
	 * @param model
	 * @return 算法提供者标识，未匹配时为null
	 */
	public static String getBillProvider(ICalBillModel model) {
		String billEntity = model.getBillEntity();
		String mark = null;
		// Switching on a String throws NullPointerException when the bill entity is null.
		switch (billEntity) {
		case "im_purinbill":
		case "im_ospurinbill":
		case "im_saloutbill":
		case "ism_algoritmbill":
		case "ism_testbill":
		case "im_mdc_omcmplinbill":
		case "im_purreceivebill":
			// A missing ishastax value defaults to false, which selects the no-tax provider.
			if((boolean)model.getValueWithDef("ishastax", false)) {
				mark = CalExprProviderConsts.TAX_BILL_PROVIDER;
				break;
			}
			mark = CalExprProviderConsts.NO_TAX_BILL_PROVIDER;
			break;
		case "im_transdirbill":
		case "im_transinbill":
		case "im_transoutbill":
		case "im_materialreqoutbill":
		case "im_otherinbill":
		case "im_otheroutbill":
		case "im_productinbill":
			mark = CalExprProviderConsts.SIMPLE_BILL_PROVIDER;
			break;
		default:
			break;
		}
		return mark;
	}
}
