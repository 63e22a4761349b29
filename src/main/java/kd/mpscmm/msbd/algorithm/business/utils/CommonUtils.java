/*
 * Static helpers shared by the mappers and other callers: null and emptiness checks, id extraction
 * from platform DynamicObjects, get-or-create accessors for nested collections held in maps,
 * string joining and truncation, and resolving a material record to its master id. The class holds
 * no state and cannot be instantiated.
 */
package kd.mpscmm.msbd.algorithm.business.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class CommonUtils {
    private CommonUtils() {
    }

    public static boolean isNull(Object o) {
        return null == o;
    }

    /**
     * Ids come out in the collection's iteration order, one per element, including duplicates.
     */
    public static Long[] getIds(Collection<DynamicObject> bills) {
        int i = 0;
        Long[] ids = new Long[bills.size()];
        for (DynamicObject bill : bills) {
            ids[i++] = bill.getLong("id");
        }
        return ids;
    }

    public static List<Long> getIdList(DynamicObjectCollection colls) {
        List<Long> idList = new ArrayList<>(colls.size());
        for (DynamicObject obj : colls) {
            idList.add(obj.getLong("id"));
        }
        return idList;
    }

    /**
     * Reads each object's id field as a string into a set, so repeated ids appear once and order
     * is not kept.
     */
    public static Set<String> getNumberList(DynamicObjectCollection colls) {
        Set<String> numberList = new HashSet<>(colls.size());
        for (DynamicObject obj : colls) {
            numberList.add(obj.getString("id"));
        }
        return numberList;
    }

    public static boolean collectionIsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean mapIsEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean mapIsNotEmpty(Map<?, ?> map) {
        return !mapIsEmpty(map);
    }

    public static boolean collectionIsNotEmpty(Collection<?> collection) {
        return !collectionIsEmpty(collection);
    }

    public static boolean arrayIsEmpty(Object[] collection) {
        return collection == null || collection.length == 0;
    }

    public static boolean arrayIsNotEmpty(Object[] collection) {
        return !arrayIsEmpty(collection);
    }

    public static <T> List<T> arrayToList(T[] array) {
        List<T> list = new ArrayList<>(array.length);
        for (T t : array) {
            list.add(t);
        }
        return list;
    }

    /**
     * A zero id counts as empty too, which matches getPkValue returning 0 for a null object.
     */
    public static boolean idIsNull(Long id) {
        return id == null || id.compareTo(0L) == 0;
    }

    /**
     * 判断id不为空（为空包括null值，以及0值）
     *
     * @param id
     * @return
     */
    public static boolean idIsNotNull(Long id) {
        return !idIsNull(id);
    }

    public static boolean objectIsNull(Object object) {
        return object == null;
    }

    /**
     * Get-or-create: a missing key gets a new empty list put into the map, so callers can add to
     * the returned list and the change is seen through the map.
     */
    public static <T, A> List<T> mapGetListValue(Map<A, List<T>> map, A key) {
        List<T> value = map.get(key);
        if (value == null) {
            value = new ArrayList<>(16);
            map.put(key, value);
        }
        return value;
    }

    public static <A, K, V> Map<K, V> mapGetMapValue(Map<A, Map<K, V>> map, A key) {
        Map<K, V> value = map.get(key);
        if (value == null) {
            value = new HashMap<>(16);
            map.put(key, value);
        }

        return value;
    }

    /**
     * Works like mapGetMapValue, except that the new inner map keeps insertion order.
     */
    public static <A, K, V> Map<K, V> mapGetLinkedMapValue(Map<A, Map<K, V>> map, A key) {
        Map<K, V> value = map.get(key);
        if (value == null) {
            value = new LinkedHashMap<>(16);
            map.put(key, value);
        }

        return value;
    }

    public static <K, V> Set<V> mapGetSetValue(Map<K, Set<V>> map, K key) {
        Set<V> value = map.get(key);
        if (value == null) {
            value = new HashSet<>(16);
            map.put(key, value);
        }

        return value;
    }

    public static String transToStr(String[] fields) {
        return transToStr(Arrays.asList(fields));
    }

    public static String transToStr(Collection<String> fields) {
        return transToStr(fields, ",");
    }

    /**
     * Puts splitStr between items but not after the last one, so ["a","b"] gives "a,b" and an
     * empty collection gives an empty string.
     */
    public static String transToStr(Collection<String> fields, String splitStr) {
        StringBuilder strs = new StringBuilder();
        boolean isFirst = true;
        for (String field : fields) {
            if (!isFirst) {
                strs.append(splitStr);
            }
            strs.append(field);
            isFirst = false;
        }

        return strs.toString();
    }

    /**
     * A string at least size long is cut to size-4 characters plus "...", so the result has size-1
     * characters. With size 10, a 12-character message becomes 6 characters plus "...", 9 in all.
     * Null or shorter text is returned as it is.
     */
    public static String cutStr(String message, int size) {
        if (message != null && message.length() >= size) {
            message = message.substring(0, size - 4) + "...";
        }
        return message;
    }

    /**
     * A null object yields 0 rather than null, which idIsNull then treats as empty.
     */
    public static Long getPkValue(DynamicObject obj) {
        if (obj == null) {
            return 0L;
        }
        return obj.getLong("id");
    }


    /**
     * 获取物料主数据的ID
     *
     * @param valObj 物料实体
     * @return 物料主数据中物料内码
     */
    public static Long getMaterialMasterObjectId(DynamicObject valObj) {
        String materialEntity = valObj.getDataEntityType().getName();

        // The five listed entity types return the id of their masterid reference, or 0 when it is
        // unset. Every other type returns the object's own id.
        switch (materialEntity) {
            case "bd_materialinventoryinfo":
            case "bd_materialpurchaseinfo":
            case "bd_materialsalinfo":
            case "bd_materialmftinfo":
            case "bd_inspect_cfg": {
                return CommonUtils.getPkValue(valObj.getDynamicObject("masterid"));
            }
            default: {
                return CommonUtils.getPkValue(valObj);
            }
        }
    }
}
