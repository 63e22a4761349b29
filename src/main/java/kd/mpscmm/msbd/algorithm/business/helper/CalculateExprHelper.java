/*
 * Filters and orders calculation expressions using their target field and factor fields.
 * topologicalSort places each expression after those that compute its inputs. reachedSort keeps
 * only the expressions that a change reaches, in the order they are reached. removeTargetCalExpr
 * drops expressions that write the changed field. Both sorts stop when a full pass removes
 * nothing, so expressions stuck in a cycle or never reached are left out of the result.
 */
package kd.mpscmm.msbd.algorithm.business.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

/**
 * 表达式集合助手
 *
 */
public class CalculateExprHelper {
	
	/**
	 * 移除目标字段为更改字段的表达式
	 * @param calculateExprs
	 * @param changedProp
	 * @return
	 */
	public static List<ICalculateExpr> removeTargetCalExpr(Collection<ICalculateExpr> calculateExprs, String changedProp) {
		List<ICalculateExpr> noLoopList = new ArrayList<>(16);
		calculateExprs.forEach(expr -> {
			// equals is called on each target field, so no expression may have a null target.
			if (!expr.getTargetField().equals(changedProp)) {
				noLoopList.add(expr);
			}
		});
		return noLoopList;
	}
	
	/**
	 * 表达式拓扑排序
	 * @param calculateExprs
	 * @return
	 */
	public static List<ICalculateExpr> topologicalSort(Collection<ICalculateExpr> calculateExprs) {
		List<ICalculateExpr> sortedList = new ArrayList<>(calculateExprs.size());
		Set<String> unknownFields = new HashSet<>(16);
		
		// 复制一份待排序的表达式，排好的从中移除
		List<ICalculateExpr> waitForSortList = new ArrayList<>(calculateExprs);
		// 初始化默认将全部公式未知
		waitForSortList.forEach(expr -> unknownFields.add(expr.getTargetField()));
		
		// 跳出死循环机制，当某一次排列，未取出任何一个表达式，跳出循环，未排列到的，都是环
		while (!waitForSortList.isEmpty()) {
			boolean isHasRemoved = false;
			
			// 遍历表达式集合，符合条件的添加到总体排列结果当中
			Iterator<ICalculateExpr> iterator = waitForSortList.iterator();
			while (iterator.hasNext()) {
				ICalculateExpr calExpr = iterator.next();
				// Factors that no expression targets count as known inputs. For amount=qty*price
				// and taxamount=amount*taxrate, the unknown set starts as {amount, taxamount}. The
				// first expression is ready and removes amount, so the second becomes ready in the
				// same pass.
				boolean hasContain = isIntersect(unknownFields, calExpr.getCalFactors());
				if (!hasContain) {
					// 已知当前属性，才可参与运算各类公式
					unknownFields.remove(calExpr.getTargetField());
					sortedList.add(calExpr);
					iterator.remove();
					isHasRemoved = true;
				}
			}
			// A pass that places nothing means every remaining expression waits on an unknown
			// field, as in a cycle, and those expressions are dropped.
			if (!isHasRemoved) {
				break;
			}
		}
		return sortedList;
	}
	
	
	/**
	 * 以更改点为标准排序
	 * @param calculateExprs
	 * @param changedProp 更改点
	 * @return
	 */
	public static List<ICalculateExpr> reachedSort(Collection<ICalculateExpr> calculateExprs, String changedProp) {
		// 规避自依赖（遇到碰撞的，都删除）
		Set<String> changedProps = new HashSet<>(16);
		changedProps.add(changedProp);
		
		List<ICalculateExpr> waitForSortList = new ArrayList<>(calculateExprs);
		List<ICalculateExpr> sortedList = new ArrayList<>(calculateExprs.size());
		while (!waitForSortList.isEmpty()) {
			boolean isHasRemoved = false;
			Iterator<ICalculateExpr> iterator = waitForSortList.iterator();
			while (iterator.hasNext()) {
				ICalculateExpr curExpr = iterator.next();
				// 碰撞影响字段的，都规避掉
				if (changedProps.contains(curExpr.getTargetField()))
				{
					// Expressions that write the changed field, or any field already reached, are
					// discarded. A change to qty therefore never recomputes qty, and each reached
					// field is written by at most one kept expression.
					iterator.remove();
					isHasRemoved = true;
					continue;
				}
				
				// A reached expression adds its target, so expressions that depend on it join in
				// the same or a later pass. For example, a qty change reaches amount=qty*price,
				// and then taxamount=amount*taxrate.
				if (isIntersect(changedProps, curExpr.getCalFactors())) {
					changedProps.add(curExpr.getTargetField());
					sortedList.add(curExpr);
					iterator.remove();
					isHasRemoved = true;
				}
			}
			if (!isHasRemoved) {
				break;
			}
		}
		return sortedList;
	}
	
	/**
	 * <p>字段是否相交
	 * <p>计算公式中的输入因子有在未知属性集合中即为相交
	 * @param fields
	 * @param factors
	 * @return
	 */
	private static boolean isIntersect(Set<String> fields, Collection<String> factors) {
		// An expression with no factors never intersects. topologicalSort therefore places it in
		// the first pass, and reachedSort never reaches it.
		for (String factor : factors) {
			if (fields.contains(factor)) {
				return true;
			}
		}
		return false;
	}
}
