/*
 * Backs a test form that runs the configured calculation chain on one saved bill entry and shows
 * the results. The user picks a bill type whose mapping is configured, an entry, the changed field
 * and a bill number, and each choice fills the options or the hidden id needed by the next. A
 * click on executerange therefore depends on billobj, entrykey, changeprop and billid already
 * being set. That click loads the bill, optionally overrides the changed field in memory, lists
 * every expression's target value in the rangecalexpr grid and also shows the batch helper's
 * result.
 */
package kd.mpscmm.msbd.algorithm.form;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.DecimalProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.mpscmm.msbd.algorithm.business.cache.BillMappingCache;
import kd.mpscmm.msbd.algorithm.business.cache.CalculateExprLocalCache;
import kd.mpscmm.msbd.algorithm.business.helper.AlgorithmHelper;
import kd.mpscmm.msbd.algorithm.lang.ModelLang;
import kd.mpscmm.msbd.algorithm.model.AlgorithmExecutor;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;
import kd.mpscmm.msbd.algorithm.model.bill.impl.MappingBillEntryModel;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalculateExpr;

public class AlgorithmValidationFormEdit extends AbstractMSBDFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 仅可选择已配置映射的单据
        this.addF7Listener(new BeforeF7SelectListener() {
            @Override
            public void beforeF7Select(BeforeF7SelectEvent e) {
                // The key set of the cache's bill-model map is taken as the set of allowed bill
                // type ids, and the filter is set each time the F7 opens rather than once at
                // registration.
                QFilter filter = new QFilter("id", "in", BillMappingCache.getInstance().getAllBillModelFields().keySet());
                ListShowParameter param = (ListShowParameter)e.getFormShowParameter();
                param.getListFilterParameter().setFilter(filter);
            }
        }, "billobj");
        // billno and executerange act as buttons here: clicks on them are routed to click below.
        this.addClickListeners("billno", "executerange");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control c = (Control) evt.getSource();
        String key = c.getKey();
        if ("billno".equals(key)) {
            // billobj must be chosen first; its number is the entity key used to open that bill
            // type's list in single-select mode, and the pick comes back through closedCallBack
            // with the action id billNoSelectF7.
            String billType = ((DynamicObject)this.getValue("billobj")).getString("number");
            ListShowParameter basedataF7Param = ShowFormHelper.createShowListForm(billType, false);
            basedataF7Param.setMultiSelect(false);
            basedataF7Param.setCloseCallBack(new CloseCallBack(this, "billNoSelectF7"));
            this.getView().showForm(basedataF7Param);
        } else if ("executerange".equals(key)) {
            String billType = ((DynamicObject)this.getValue("billobj")).getString("number");
            String entryKey = this.getStrValue("entrykey");
            String changeProp = this.getStrValue("changeprop");
            // billid is the hidden id filled when billno changes, so it must hold a numeric id
            // before this runs.
            String billId = this.getStrValue("billid");
            DynamicObject billObj = BusinessDataServiceHelper.loadSingle(Long.valueOf(billId), billType);
            if (billObj == null) {
                throw new KDBizException("bill not exist!");
            } else {
                // The mapping config is looked up per bill type and entry key; without one no
                // source field can be translated to a model field, so the run stops with a
                // localized message.
                CalBillModelConfig config = BillMappingCache.getInstance().getModelConfig(billType, entryKey);
                if (config == null) {
                    throw new KDBizException(ModelLang.notConfigBill(billType));
                }
                // changeprop is a source bill field, while the model uses its own field names, so
                // the change is translated before the expression chain is fetched.
                String changeModelProp = config.getModelFieldBySrcField(changeProp);
                if (changeModelProp == null) {
                    throw new KDBizException(ModelLang.notConfigProp(changeProp));
                } else {
                    MainEntityType entityType = EntityMetadataCache.getDataEntityType(billType);
                    IDataEntityProperty property = entityType.findProperty(changeProp);
                    // Only the first row of the chosen entry is tested, so the bill must have at
                    // least one row there.
                    DynamicObject firstEntry = billObj.getDynamicObjectCollection(entryKey).get(0);
                    // An empty changevalue yields null and leaves the loaded value as it is;
                    // otherwise the typed value replaces it on the in-memory bill before the model
                    // is built.
                    Object changeValue = this.getChangeValue(property);
                    if (changeValue != null) {
                        // A head field is set on the bill, where the entry model reads it.
                        if (!(property.getParent() instanceof EntryType)) {
                            property.setValueFast(billObj, changeValue);
                        } else {
                            property.setValueFast(firstEntry, changeValue);
                        }
                    }

                    // The model wraps the config, the bill type and that one row, so it sees any
                    // value overridden above.
                    MappingBillEntryModel entryModel = new MappingBillEntryModel(config, billType, firstEntry);
                    // The expressions come back in the order the executor runs them, so a later
                    // one can use targets computed by earlier ones.
                    List<ICalculateExpr> sortedExprs = CalculateExprLocalCache.getInstance().getBillCalExprsByRealTime(entryModel, changeModelProp);
                    AlgorithmExecutor executor = new AlgorithmExecutor(sortedExprs);
                    Map<String, Object> doCalculate = executor.doCalculate(entryModel);
                    // Old result rows are cleared first so repeated clicks do not pile up rows
                    // from earlier runs.
                    this.getModel().deleteEntryData("rangecalexpr");

                    for (ICalculateExpr expr : sortedExprs) {
                        int i = this.getModel().createNewEntryRow("rangecalexpr");
                        this.getModel().setValue("tgtfield", expr.getTargetField(), i);
                        this.getModel().setValue("tgtcalexpr", expr.toString(), i);
                        // A target whose expression returned null is missing from the result map,
                        // so its row gets an empty value.
                        this.getModel().setValue("targetvalue", doCalculate.get(expr.getTargetField()), i);
                    }

                    // The same row is also run through the batch helper with the source field key,
                    // and its raw result is shown as text for comparison with the grid.
                    List<Map<String, Object>> batchEntryCalculate = AlgorithmHelper.batchEntryCalculate(billType, Collections.singletonList(firstEntry), changeProp);
                    this.getView().showMessage(batchEntryCalculate.toString());
                }
            }
        }
    }

    private Object getChangeValue(IDataEntityProperty property) {
        // changevalue is read as text whatever the type of the changed field.
        String value = (String)this.getValue("changevalue");
        if (StringUtils.isEmpty(value)) {
            return null;
        } else if (property instanceof DecimalProp) {
            return new BigDecimal(value);
        } else {
            return value;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Choosing a bill type refills the entrykey options from that type's metadata.
        if ("billobj".equals(name)) {
            DynamicObject newValue = (DynamicObject)e.getChangeSet()[0].getNewValue();
            // Clearing billobj leaves the old entry options in place.
            if (newValue == null) {
                return;
            }

            MainEntityType billEntityType = EntityMetadataCache.getDataEntityType(newValue.getString("number"));
            Map<String, EntityType> allEntities = billEntityType.getAllEntities();
            Map<String, LocaleString> comboValues = new HashMap<>(16);

            for (EntityType entity : allEntities.values()) {
                // Exact class comparison keeps only plain entries: the main entity and any
                // subclass of EntryType are not offered. Options map the entry key to its display
                // name.
                if (entity.getClass().equals(EntryType.class)) {
                    comboValues.put(entity.getName(), entity.getDisplayName());
                }
            }

            this.setComboValues("entrykey", comboValues);
        } else if ("entrykey".equals(name)) {
            String entrykey = (String)e.getChangeSet()[0].getNewValue();
            if (StringUtils.isEmpty(entrykey)) {
                return;
            }

            String billType = ((DynamicObject)this.getValue("billobj")).getString("number");
            MainEntityType billEntityType = EntityMetadataCache.getDataEntityType(billType);
            Map<String, LocaleString> comboValues = new HashMap<>(16);
            // The map values are source field keys of the mapping for this bill and entry; each is
            // resolved in the bill metadata so the option shows the field's display name keyed by
            // its property name.
            Map<String, String> fieldInfos = BillMappingCache.getInstance().getBillFields(billType, entrykey);

            for (Map.Entry<String, String> infoEntry : fieldInfos.entrySet()) {
                IDataEntityProperty property = billEntityType.findProperty(infoEntry.getValue());
                comboValues.put(property.getName(), property.getDisplayName());
            }

            this.setComboValues("changeprop", comboValues);
        } else if ("billno".equals(name)) {
            String billno = (String)e.getChangeSet()[0].getNewValue();
            // The chosen bill number is turned into the bill's id, which executerange later loads;
            // a number with no match raises an error instead of leaving an old id in place.
            DynamicObject object = QueryServiceHelper.queryOne(((DynamicObject)this.getValue("billobj")).getString("number"), "id", new QFilter("billno", "=", billno).toArray());
            if (object == null) {
                throw new KDBizException("bill not exsit!");
            }

            this.getModel().setValue("billid", object.get("id"));
        }

        super.propertyChanged(e);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        // Only billNoSelectF7 is handled; other action ids pass with no effect.
        switch (actionId) {
            case "billNoSelectF7":
                this.billNoSelectF7(e.getReturnData());
                break;
        }

    }

    private void billNoSelectF7(Object returnObj) {
        // A list closed without a pick returns null or an empty collection, and both leave billno
        // unchanged.
        if (returnObj == null) {
            return;
        }

        ListSelectedRowCollection selectRows = (ListSelectedRowCollection)returnObj;
        if (selectRows.isEmpty()) {
            return;
        }

        // Setting billno goes through the model, so the billno branch of propertyChanged then
        // resolves and stores billid.
        this.getModel().setValue("billno", selectRows.get(0).getBillNo());
    }
}
