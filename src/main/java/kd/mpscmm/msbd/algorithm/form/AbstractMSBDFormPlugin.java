/*
 * Base form plugin that fills combo boxes, attaches before-F7 listeners to base data fields, and
 * turns empty required values into a KDBizException with a fixed error code. beforeF7Select asks
 * the subclass for a filter through buildF7SelectFilter and applies it to the list being shown. If
 * building the filter throws that code, the selection is cancelled and a notification is shown;
 * other business exceptions are rethrown. The getValue and getStrValue helpers throw that code, so
 * calling them inside buildF7SelectFilter cancels the F7 rather than failing it.
 */
package kd.mpscmm.msbd.algorithm.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public abstract class AbstractMSBDFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Error code used by keyNoValue and entryKeyNoValue and checked in beforeF7Select to tell a
     * missing-value error apart from other business errors.
     */
    private static final String NULL_VALUE_CODE = "NULL-0001";

    /**
     * 设置下拉选项值
     * @param key
     * @param combomap
     */
    public void setComboValues(String key, Map<String, LocaleString> combomap){

        // Clears the current value first, so the field cannot keep a value that may be absent from
        // the new item list.
        this.getModel().setValue(key, null);
        List<ComboItem> itemList = new ArrayList<ComboItem>(16);
        for (Map.Entry<String,LocaleString> entry : combomap.entrySet()) {
            String billNum = entry.getKey();
            ComboItem item = new ComboItem();
            item.setCaption(entry.getValue());
            //页面下拉框item的id、value保持一致
            item.setId(billNum);
            item.setValue(billNum);
            itemList.add(item);
        }

        // The control must be a ComboEdit; any other control type fails the cast.
        ComboEdit control = (ComboEdit) this.getControl(key);
        control.setComboItems(itemList);
    }

    /**
     * 添加动态F7过滤
     * @param f7Name
     */
    public void addF7Listener(String... f7Name){
        addF7Listener(this, f7Name);
    }

    /**
     * 添加某个自定义的动态F7过滤
     * @param f7Name
     */
    public void addF7Listener(BeforeF7SelectListener listener, String... f7Name){
        // Names that have no control on the form are skipped. A control of another type fails the
        // cast to BasedataEdit.
        for (String name : f7Name) {
            BasedataEdit f7 = (BasedataEdit) this.getControl(name);
            if (f7 != null) {
                f7.addBeforeF7SelectListener(listener);
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        try {
            // The property name of the F7 field decides which filter the subclass builds. A null
            // filter leaves the list's filter as it was.
            QFilter filter = buildF7SelectFilter(event.getProperty().getName(), event);
            if (filter != null) {
                ListShowParameter showParameter = (ListShowParameter) event.getFormShowParameter();
                showParameter.getListFilterParameter().setFilter(filter);
            }
        } catch (KDBizException e) {
            // The F7 is cancelled before the code is checked, so an exception that is rethrown
            // also leaves the selection cancelled.
            event.setCancel(true);
            ErrorCode errorCode = e.getErrorCode();
            if (NULL_VALUE_CODE.equals(errorCode.getCode())) {
                // 来自setItemByNumber时不提示错误信息
                if (!event.getSourceMethod().equals("setItemByNumber")) {
                    getView().showErrorNotification(errorCode.getMessage());
                }
            } else {
                throw e;
            }
        }
    }

    /**
     * 构建F7过滤条件,数据为空时可抛出KDBizException。
     * @param key
     * @param event
     * @return
     */
    protected QFilter buildF7SelectFilter(String key, BeforeF7SelectEvent event) {

        // By default no filter is added; subclasses override this per key.
        return null;
    }

    /**
     * Returns the header value, or throws the missing-value error, named by the field's display
     * name, when the value is null.
     */
    protected Object getValue(String key) {
        Object value = this.getModel().getValue(key);
        if (value == null) {
            this.keyNoValue(key);
        }
        return value;
    }

    /**
     * An empty string counts as missing as well as null.
     */
    protected String getStrValue(String key) {
        String value = (String) this.getModel().getValue(key);
        if (StringUtils.isEmpty(value)) {
            this.keyNoValue(key);
        }
        return value;
    }

    /**
     * Row variant: the error names the field and its row.
     */
    protected Object getValue(String key, int index) {
        Object value = this.getModel().getValue(key, index);
        if (value == null) {
            this.entryKeyNoValue(key, index);
        }
        return value;
    }

    protected String getStrValue(String key, int index) {
        String value = (String) this.getModel().getValue(key, index);
        if (StringUtils.isEmpty(value)) {
            this.entryKeyNoValue(key, index);
        }
        return value;
    }

    /**
     * findProperty must find the key, because the message uses the property's localized display
     * name.
     */
    private void entryKeyNoValue(String key, int index) {
        MainEntityType entityType = this.getModel().getDataEntityType();
        IDataEntityProperty findProperty = entityType.findProperty(key);

        throw new KDBizException(new ErrorCode(NULL_VALUE_CODE, PlsSelectIndex(findProperty.getDisplayName().getLocaleValue(), index)));
    }

    private void keyNoValue(String key) {
        MainEntityType entityType = this.getModel().getDataEntityType();
        IDataEntityProperty findProperty = entityType.findProperty(key);

        throw new KDBizException(new ErrorCode(NULL_VALUE_CODE, plsSelect(findProperty.getDisplayName().getLocaleValue())));
    }

    public static String plsSelect(String fieldName) {
        return String.format(ResManager.loadKDString("请选择“%1$s”。", "PlsSelect", "mpscmm-msbd-algorithm", new Object[0]),fieldName);
    }

    public static String PlsSelectIndex(String fieldName, int i) {
        // The row number is shown one-based, so index 0 appears as row 1.
        return String.format(ResManager.loadKDString("请选择第%1$s行的“%2$s”。", "PlsSelectIndex", "mpscmm-msbd-algorithm", new Object[0]),i+1,fieldName);
    }
}
