/*
 * Supplies the ordered calculation expressions to run when one model field of a bill changes.
 * PreinCalExprHelper picks the provider key, and the matching provider yields raw expressions for
 * the bill entity and changed field. TopologicalCalExprSorter then orders them. getBillCalExprs
 * memoises that result per provider, bill entity and changed field in a concurrent map on the
 * lazily built singleton, while getBillCalExprsByRealTime always recomputes.
 */
package kd.mpscmm.msbd.algorithm.business.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.mpscmm.msbd.algorithm.business.helper.PreinCalExprHelper;
import kd.mpscmm.msbd.algorithm.model.expr.sort.impl.TopologicalCalExprSorter;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalExprProvider;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 金额计算算法服务
 *<p>运行时金额计算算法缓存
 *
 */
public final class CalculateExprLocalCache
{
	/**
	 * <p>算法模型缓存
	 * <p>key：业务提供的key-单据标识-更改的计算标识
	 */
	private Map<String, List<ICalculateExpr>> cachedSortedExprs = new ConcurrentHashMap<String, List<ICalculateExpr>>(512);
	private CalculateExprLocalCache() {
	}
	
	private static volatile CalculateExprLocalCache instance = null;
	
	public static CalculateExprLocalCache getInstance() {
		if (instance == null) {
			synchronized(CalculateExprLocalCache.class){
				if (instance == null) {
					instance = build();
				}
			}
		}
		return instance;
	}
	
	private static CalculateExprLocalCache build(){
		return new CalculateExprLocalCache();
	}
	
	/**
	 * Builds a new provider map on every call, keyed by each provider's getKey. If two providers
	 * shared a key, the later one in the list would replace the earlier.
	 */
	private Map<String, ICalExprProvider> getProviders(){
		List<ICalExprProvider> providers = new ArrayList<>(16);
		// 预置算法提供者
		providers.addAll(PreinCalExprHelper.getPreinProvider());
		Map<String, ICalExprProvider> providerMap = new HashMap<>(16);
		for(ICalExprProvider provider:providers) {
			providerMap.put(provider.getKey(), provider);
		}
		return providerMap;
	}
	
	/**
	 * 实时获取更改的计算属性及影响到的属性
	 *@param model 单据序列化Model
	 *@param changedProp 修改的模型计算属性名
	 *@return 排序后的计算表达式
	 */
	public List<ICalculateExpr> getBillCalExprsByRealTime(ICalBillModel model,String changedProp){
		String billProviderKey = getBillProviderKey(model);
		ICalExprProvider provider = getProviders().get(billProviderKey);
		// A null provider key, from a bill entity outside PreinCalExprHelper's switch, finds no
		// provider here and gives an empty list.
		if(provider!=null) {
			List<ICalculateExpr> provide = provider.provide(model.getBillEntity(),changedProp);
			return new TopologicalCalExprSorter().sort(provide,changedProp);
		}
		return Collections.emptyList();
	}
	
	/**
	 * 从缓存中获取
	 * 获取更改的计算属性及影响到的属性
	 * @param model 单据序列化Model
	 * @param changedProp 修改的模型计算属性名
	 * @return 排序后的计算表达式
	 */
	public List<ICalculateExpr> getBillCalExprs(ICalBillModel model,String changedProp) {
		String matchkey = buildMatchKey(getBillProviderKey(model),model.getBillEntity(),changedProp);
		List<ICalculateExpr> billCalExprs = cachedSortedExprs.get(matchkey);
		// Empty results are cached as well, so an unmatched bill is not recomputed. When two
		// threads miss at once, both compute a list; putIfAbsent keeps the first one stored, and
		// each caller returns the list it computed itself.
		if(billCalExprs==null){
			billCalExprs = getBillCalExprsByRealTime(model,changedProp);
			cachedSortedExprs.putIfAbsent(matchkey, billCalExprs);
		}
		return billCalExprs;
	}
	
	private String getBillProviderKey(ICalBillModel model) {
		return PreinCalExprHelper.getBillProvider(model);
	}
	
	
	/**
	 * 构建单据模型计算表达式缓存的规则key
	 *<p>算法提供者标识+单据标识+模型更改的属性名
	 *@param providerKey 算法提供者标识
	 *@param billEntity 单据标识
	 *@param changedProp 修改的模型计算属性名
	 *@return 缓存key
	 */
	private String buildMatchKey(String providerKey,String billEntity,String changedProp) {
		// A null provider key is appended as the text "null". For bill entity "x" and field "qty"
		// the key is "null$x$qty", so each changed field of an unmatched bill still gets its own
		// cache slot.
		StringBuilder builder = new StringBuilder();
		builder.append(providerKey);
		builder.append('$');
		builder.append(billEntity);
		builder.append('$');
		builder.append(changedProp);
		return builder.toString();
	}
}
