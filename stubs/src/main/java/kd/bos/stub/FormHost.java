// Stand-in for the host platform's form runtime: opens a form from its metadata (whose "plugin" names
// the plug-in class and whose "buttons" name its buttons), holds its values, fires the plug-in's
// events and plays what a user does on it: typing or picking a value, opening an F7, clicking,
// picking a row of a list. A KDBizException from a plug-in event is shown as an error notification.
package kd.bos.stub;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class FormHost implements IFormView {
    private final MainEntityType type;
    private final JsonObject definition;
    private final DynamicObject data;
    private final Model model = new Model();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private AbstractFormPlugin plugin;
    private ListShowParameter shownList;
    private List<DynamicObject> listRows = Collections.emptyList();
    private PrintStream out = System.out;

    private FormHost(String formId) {
        this.type = EntityMetadataCache.getDataEntityType(formId);
        this.definition = EntityMetadataCache.definitions().get(formId);
        this.data = new DynamicObject(type);
    }

    /**
     * Opens the form with the plug-in its metadata names.
     */
    public static FormHost open(String formId) {
        FormHost host = new FormHost(formId);
        try {
            host.plugin = (AbstractFormPlugin) Class.forName(host.definition.get("plugin").getAsString())
                .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load the plug-in of " + formId, e);
        }
        host.plugin.setView(host);
        host.fire(() -> host.plugin.registerListener(new EventObject(host)));
        return host;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }

    /**
     * Shown texts are printed here too; null prints nothing.
     */
    public void setOut(PrintStream out) {
        this.out = out;
    }

    /**
     * @return every message and notification shown so far, as "message: ..." or "error: ..."
     */
    public List<String> getNotices() {
        return notices;
    }

    // ---- what a user does ----

    /** The user types or picks a value. */
    public void enter(String key, Object value) {
        fire(() -> model.setValue(key, value));
    }

    /** The user clicks a control. */
    public void click(String key) {
        Control control = getControl(key);
        for (AbstractFormPlugin listener : control == null ? Collections.<AbstractFormPlugin>emptyList() : control.getClickListeners()) {
            fire(() -> listener.click(new EventObject(control)));
        }
    }

    /**
     * The user opens the F7 of a basedata field.
     * @return the objects it offers: none when a listener cancelled it
     */
    public List<DynamicObject> openF7(String key) {
        BasedataProp property = (BasedataProp) type.findProperty(key);
        ListShowParameter parameter = new ListShowParameter(property.getBaseEntityId());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(getControl(key), property, parameter, "click");
        for (BeforeF7SelectListener listener : ((BasedataEdit) getControl(key)).getBeforeF7SelectListeners()) {
            fire(() -> listener.beforeF7Select(event));
        }
        return event.isCancel() ? Collections.<DynamicObject>emptyList() : rows(parameter);
    }

    /** @return the items of a combo */
    public List<ComboItem> comboItems(String key) {
        return ((ComboEdit) getControl(key)).getComboItems();
    }

    /** @return the rows the list shown last offers, none when no list is open */
    public List<DynamicObject> getListRows() {
        return listRows;
    }

    /** The user picks a row of the open list (null: closes it with none) and the list answers its caller. */
    public void closeList(DynamicObject row) {
        ListShowParameter list = shownList;
        if (list == null) {
            return;
        }
        shownList = null;
        listRows = Collections.emptyList();
        ListSelectedRowCollection selected = null;
        if (row != null) {
            selected = new ListSelectedRowCollection();
            selected.add(new ListSelectedRow(row.getString("billno")));
        }
        ClosedCallBackEvent event = new ClosedCallBackEvent(this, list.getCloseCallBack().getActionId(), selected);
        fire(() -> list.getCloseCallBack().getPlugin().closedCallBack(event));
    }

    private static List<DynamicObject> rows(ListShowParameter parameter) {
        QFilter filter = parameter.getListFilterParameter().getFilter();
        return filter == null ? DataStore.query(parameter.getFormId()) : DataStore.query(parameter.getFormId(), filter);
    }

    private void fire(Runnable event) {
        try {
            event.run();
        } catch (KDBizException e) {
            showErrorNotification(e.getMessage());
        }
    }

    private void show(String notice) {
        notices.add(notice);
        if (out != null) {
            out.println(notice);
        }
    }

    // ---- the view ----

    @Override
    public IDataModel getModel() {
        return model;
    }

    /**
     * @return a BasedataEdit for a basedata field, a ComboEdit for a combo, a plain control for
     *         another field or a button, null for an unknown key
     */
    @Override
    public Control getControl(String key) {
        return controls.computeIfAbsent(key, k -> {
            IDataEntityProperty property = type.findProperty(k);
            if (property instanceof BasedataProp) {
                return new BasedataEdit(k);
            } else if (property != null && "combo".equals(((FieldProp) property).getKind())) {
                return new ComboEdit(k);
            } else if (property != null || definition.has("buttons") && definition.getAsJsonObject("buttons").has(k)) {
                return new Control(k);
            }
            return null;
        });
    }

    @Override
    public void showErrorNotification(String text) {
        show("error: " + text);
    }

    @Override
    public void showMessage(String text) {
        show("message: " + text);
    }

    /**
     * A list form offers the stored rows of its entity that pass its filter, until closeList.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        // In this stub a form that is not a list is neither shown nor recorded, unlike the
        // platform, which opens whatever form it is given.
        if (parameter instanceof ListShowParameter) {
            shownList = (ListShowParameter) parameter;
            listRows = rows(shownList);
        }
    }

    private final class Model implements IDataModel {

        @Override
        public Object getValue(String key) {
            return data.get(key);
        }

        @Override
        public Object getValue(String key, int row) {
            return rowsOf(key).get(row).get(key);
        }

        @Override
        public void setValue(String key, Object value) {
            change(data, key, value);
        }

        @Override
        public void setValue(String key, Object value, int row) {
            change(rowsOf(key).get(row), key, value);
        }

        private void change(DynamicObject obj, String key, Object value) {
            FieldProp property = (FieldProp) type.findProperty(key);
            Object newValue = property.convert(value);
            Object oldValue = obj.get(key);
            obj.set(key, newValue);
            if (!Objects.equals(oldValue, newValue)) {
                plugin.propertyChanged(new PropertyChangedArgs(property,
                    new ChangeData[] {new ChangeData(newValue)}));
            }
        }

        private DynamicObjectCollection rowsOf(String fieldKey) {
            return data.getDynamicObjectCollection(type.findProperty(fieldKey).getParent().getName());
        }

        @Override
        public MainEntityType getDataEntityType() {
            return type;
        }

        @Override
        public void deleteEntryData(String entryKey) {
            data.getDynamicObjectCollection(entryKey).clear();
        }

        @Override
        public int createNewEntryRow(String entryKey) {
            DynamicObjectCollection rows = data.getDynamicObjectCollection(entryKey);
            rows.addNew();
            return rows.size() - 1;
        }

        @Override
        public int getEntryRowCount(String entryKey) {
            return data.getDynamicObjectCollection(entryKey).size();
        }
    }
}
