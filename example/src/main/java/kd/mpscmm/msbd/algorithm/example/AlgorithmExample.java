/*
 * Loads a data file into the in-memory store, then runs the amount algorithm in one of two modes
 * chosen by the arguments. In service mode it finds a bill by number and writes the typed value
 * into the named field, as the bill screen would. It then runs the service on the first entry row
 * alone and on all rows, and prints each result map. In form mode it opens the algorithm
 * validation form and replays a user's steps: bill type, entry, changed field, bill number (typed
 * or picked), value, then run; it prints the options offered and the result rows. DataStore.load
 * runs first because both modes read from the store.
 */
package kd.mpscmm.msbd.algorithm.example;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormHost;
import kd.mpscmm.msbd.algorithm.service.AlgorithmServiceImpl;

/**
 * 示例：代替宿主完成其份内的事，再调用插件
 * <p>service &lt;dataFile&gt; &lt;billEntity&gt; &lt;billno&gt; &lt;field&gt; &lt;value&gt;：像单据界面那样写入修改值，再调用金额算法服务
 * <p>form &lt;dataFile&gt; &lt;billEntity&gt; &lt;entryKey&gt; &lt;field&gt; &lt;billno|pick&gt; &lt;value&gt;：在算法验证界面上按用户的步骤操作
 */
public class AlgorithmExample {

    /**
     * Printed, with exit code 2, whenever the argument count and the mode word do not agree.
     */
    private static final String USAGE = "usage: service <dataFile> <billEntity> <billno> <field> <value>\n"
        + "       form <dataFile> <billEntity> <entryKey> <field> <billno|pick> <value>";

    public static void main(String[] args) {
        // Six arguments are valid only with "service" and seven only with "form". For example,
        // "form" with six arguments makes the second test true (6 == 6 is true, "service".equals
        // is false) and prints the usage. With any other count the first test is already true, so
        // args[0] is never read when the array is empty.
        if (args.length != 6 && args.length != 7 || args.length == 6 != "service".equals(args[0])
            || args.length == 7 != "form".equals(args[0])) {
            System.err.println(USAGE);
            System.exit(2);
        }
        // The store must be filled before either mode, because the bill, metadata and form lookups
        // below read from it.
        DataStore.load(Paths.get(args[1]));
        if ("form".equals(args[0])) {
            form(args[2], args[3], args[4], args[5], args[6]);
            return;
        }
        // Only service-mode business errors are turned into a printed message and exit code 1.
        try {
            service(args[2], args[3], args[4], args[5]);
        } catch (KDBizException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static void service(String billEntity, String billno, String field, String text) {
        // The lookup returns every bill with this number, keyed by id. An empty map means no such
        // bill; if several match, only the first one returned is used.
        Map<Object, DynamicObject> bills = BusinessDataServiceHelper.loadFromCache(billEntity,
            new QFilter("billno", "=", billno).toArray());
        if (bills.isEmpty()) {
            throw new KDBizException("bill " + billno + " not found in " + billEntity);
        }
        DynamicObject bill = bills.values().iterator().next();
        MainEntityType billType = MetadataServiceHelper.getDataEntityType(billEntity);
        IDataEntityProperty property = billType.findProperty(field);
        // Rows come from the bill's first entry unless the changed field belongs to another entry,
        // which replaces this below.
        String entryKey = firstEntry(billType);
        // A field the bill type does not have writes nothing, and the service still runs on the
        // unchanged rows. For a basedata field the text is read as a long id and the referenced
        // record is loaded; any other field converts the text through its FieldProp.
        if (property != null) {
            // 与单据界面录入一样写入修改值：表头字段写单据，分录字段写每一行
            Object value = property instanceof BasedataProp
                ? BusinessDataServiceHelper.loadSingle(Long.valueOf(text), ((BasedataProp) property).getBaseEntityId())
                : ((FieldProp) property).convert(text);
            // A head field is written once on the bill. An entry field is written on every row of
            // its own entry, and that entry then supplies the rows.
            if (property.getParent() instanceof MainEntityType) {
                property.setValueFast(bill, value);
            } else {
                entryKey = property.getParent().getName();
                for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
                    property.setValueFast(row, value);
                }
            }
        }
        // The rows are copied into a list so they can be indexed and passed to the batch call.
        List<DynamicObject> rows = new ArrayList<>(bill.getDynamicObjectCollection(entryKey));
        AlgorithmServiceImpl service = new AlgorithmServiceImpl();
        // The single-row call runs first and the batch call second, so both printouts show the
        // same written value. The batch results are printed in row order, numbered from 1.
        Map<String, Object> first = service.entryCalculate(billEntity, rows.get(0), field);
        System.out.println("entryCalculate, row 1:");
        print(first);
        List<Map<String, Object>> results = service.batchEntryCalculate(billEntity, rows, field);
        for (int i = 0; i < results.size(); i++) {
            System.out.println("batchEntryCalculate, row " + (i + 1) + ":");
            print(results.get(i));
        }
    }

    /**
     * Returns the first EntryType met while walking the bill's entities and fails if the bill has
     * none, so service mode always has an entry to read rows from.
     */
    private static String firstEntry(MainEntityType billType) {
        for (EntityType entity : billType.getAllEntities().values()) {
            if (entity instanceof EntryType) {
                return entity.getName();
            }
        }
        throw new KDBizException(billType.getName() + " has no entry");
    }

    /**
     * BigDecimal values are printed with toPlainString, so a value such as 2E+2 shows as 200.
     */
    private static void print(Map<String, Object> result) {
        for (Map.Entry<String, Object> item : result.entrySet()) {
            Object value = item.getValue();
            System.out.println("  " + item.getKey() + " = "
                + (value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value));
        }
    }

    /**
     * Each host call stands in for one user action on the validation form. The combo items are
     * printed after the preceding choice, so they show what is offered at that step. Results are
     * read back from the form's model rather than returned.
     */
    private static void form(String billEntity, String entryKey, String field, String billno, String value) {
        FormHost host = FormHost.open("msbd_algorithmvalidation");
        IDataModel model = host.getModel();
        DynamicObject billObj = null;
        List<String> offered = new ArrayList<>();
        // Every offered bill type's number is collected for printing. The last one matching
        // billEntity is kept; if none matches, billObj stays null and null is entered.
        for (DynamicObject type : host.openF7("billobj")) {
            offered.add(type.getString("number"));
            billObj = billEntity.equals(type.getString("number")) ? type : billObj;
        }
        System.out.println("单据 F7: " + offered);
        host.enter("billobj", billObj);
        System.out.println("分录: " + items(host.comboItems("entrykey")));
        host.enter("entrykey", entryKey);
        System.out.println("变更字段: " + items(host.comboItems("changeprop")));
        host.enter("changeprop", field);
        // "pick" opens the bill list with a click and closes it on its first row, or with null
        // when the list is empty. Any other text is entered as the bill number.
        if ("pick".equals(billno)) {
            host.click("billno");
            List<DynamicObject> listed = host.getListRows();
            List<String> numbers = new ArrayList<>();
            for (DynamicObject bill : listed) {
                numbers.add(bill.getString("billno"));
            }
            System.out.println("单据列表: " + numbers);
            host.closeList(listed.isEmpty() ? null : listed.get(0));
        } else {
            host.enter("billno", billno);
        }
        // The bill number and id are read back from the model, so this line shows what the
        // selection or the typed number actually filled in.
        System.out.println("单据编号: " + model.getValue("billno") + ", 单据ID: " + model.getValue("billid"));
        host.enter("changevalue", value);
        // Running the range calculation fills the rangecalexpr entry; each row printed gives the
        // target field, its expression and the value.
        host.click("executerange");
        for (int i = 0; i < model.getEntryRowCount("rangecalexpr"); i++) {
            System.out.println(Arrays.asList(model.getValue("tgtfield", i), model.getValue("tgtcalexpr", i),
                model.getValue("targetvalue", i)));
        }
    }

    /**
     * Formats each combo item as value(caption) for printing.
     */
    private static List<String> items(List<ComboItem> items) {
        List<String> values = new ArrayList<>();
        for (ComboItem item : items) {
            values.add(item.getValue() + "(" + item.getCaption() + ")");
        }
        return values;
    }
}
