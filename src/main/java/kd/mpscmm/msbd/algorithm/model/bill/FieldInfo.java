/*
 * Describes one bill field: its key, the level of the bill it sits on (header, entry or
 * sub-entry), an optional property tag such as amount, price or quantity, and an optional link to
 * another FieldInfo used as its control field. Instances come only from the three static
 * factories, so the level is fixed at creation. The property tag and the control field can be set
 * later.
 */
package kd.mpscmm.msbd.algorithm.model.bill;

public class FieldInfo {

    /**
     * Level codes compared by the is...Field checks; each FieldInfo holds exactly one of them.
     */
    public static final int FIELD_TYPE_HEAD = 0;
    public static final int FIELD_TYPE_ENTRY = 1;
    public static final int FIELD_TYPE_SUBENTRY = 2;

    /**
     * Values meant for setFieldProp, though nothing in this class checks that fieldProp is one of
     * them.
     */
    public static final String FIEDL_PROP_AMOUNT = "amount"; // 金额
    public static final String FIEDL_PROP_PRICE = "price"; // 单价
    public static final String FIEDL_PROP_QUANTITY = "qty"; // 数量

    private String fieldKey;
    private int fieldType;
    private String fieldProp;

    /**
     * Another field this one is tied to; it stays null until setControlFieldInfo is called.
     */
    private FieldInfo controlFieldInfo;

    public static FieldInfo headField(String field) {
        return new FieldInfo(field, FIELD_TYPE_HEAD);
    }

    public static FieldInfo entryField(String field) {
        return new FieldInfo(field, FIELD_TYPE_ENTRY);
    }

    public static FieldInfo subEntryField(String field) {
        return new FieldInfo(field, FIELD_TYPE_SUBENTRY);
    }

    private FieldInfo(String fieldKey, int fieldType) {
        this.fieldKey = fieldKey;
        this.fieldType = fieldType;
    }

    public boolean isHeadField() {
        return FIELD_TYPE_HEAD == fieldType;
    }

    public boolean isEntryField() {
        return FIELD_TYPE_ENTRY == fieldType;
    }

    public boolean isSubEntryField() {
        return FIELD_TYPE_SUBENTRY == fieldType;
    }

    /**
     * 获取
     * 
     * @return fieldKey 字段key
     */
    public String getFieldKey() {

        return fieldKey;
    }

    /**
     * 获取
     * 
     * @return fieldType 字段类型(头、明细、明细分录)
     */
    public int getFieldType() {

        return fieldType;
    }

    /**
     * 获取
     * 
     * @return controlFieldInfo 控制对象
     */
    public FieldInfo getControlFieldInfo() {

        return controlFieldInfo;
    }

    /**
     * @param controlFieldInfo
     *            the controlFieldInfo to set
     */
    public void setControlFieldInfo(FieldInfo controlFieldInfo) {
        this.controlFieldInfo = controlFieldInfo;
    }

    /**
     * 获取
     * 
     * @return fieldProp 字段属性
     */
    public String getFieldProp() {

        return fieldProp;
    }

    /**
     * @param fieldProp
     *            the fieldProp to set
     */
    public void setFieldProp(String fieldProp) {
        this.fieldProp = fieldProp;
    }
}
