/*
 * Builds localized error texts: each method loads a template by resource key from the
 * mpscmm-msbd-algorithm project and fills its placeholders with String.format.
 */
package kd.mpscmm.msbd.algorithm.lang;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;

public class ModelLang {

    public static String notConfigProp(String changeProp) {
        return String.format(ResManager.loadKDString("字段“%s”未配置对应映射。", "notConfigProp", "mpscmm-msbd-algorithm", new Object[0]), changeProp);
    }

    public static String notConfigBill(String billEntity) {
        return String.format(ResManager.loadKDString("单据“%s”未配置对应映射。", "notConfigBill", "mpscmm-msbd-algorithm", new Object[0]), billEntity);
    }

    public static String fieldNotExist(MainEntityType entityType, String fieldKey) {
        // The entity type object itself is passed, so the first placeholder shows its toString
        // text.
        return String.format(ResManager.loadKDString("单据“%1$s”的字段“%2$s”不存在。", "fieldNotExist", "mpscmm-msbd-algorithm", new Object[0]), entityType, fieldKey);
    }
}
