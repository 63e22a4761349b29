/*
 * Drives the algorithm validation form through the stub host as a user would: choose the bill
 * type, entry and changed field, give the bill number, type a value and run. It then checks the
 * result rows, the notices and the error prompts. The sample data is loaded once for the class;
 * each test opens its own form.
 */
package kd.mpscmm.msbd.algorithm.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.field.ComboItem;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormHost;

public class AlgorithmValidationFormEditTest {

    @BeforeAll
    static void loadData() {
        DataStore.load(Paths.get("../example/data/sample.json"));
    }

    private static FormHost open() {
        // Each test gets a new form with printing switched off; notices are kept for the
        // assertions.
        FormHost host = FormHost.open("msbd_algorithmvalidation");
        host.setOut(null);
        return host;
    }

    @Test
    void triesTheCalculationOnAPickedBill() {
        FormHost host = open();
        List<DynamicObject> billTypes = host.openF7("billobj");
        // The sample data offers 12 bill types; only the purchase inbound bill is entered.
        assertEquals(12, billTypes.size());
        for (DynamicObject billType : billTypes) {
            if ("im_purinbill".equals(billType.getString("number"))) {
                host.enter("billobj", billType);
            }
        }
        List<String> entries = new ArrayList<>();
        for (ComboItem item : host.comboItems("entrykey")) {
            entries.add(item.getValue());
        }
        assertEquals(Arrays.asList("billentry"), entries);
        host.enter("entrykey", "billentry");
        // After the entry is chosen, 31 of its fields are offered as the changed field.
        assertEquals(31, host.comboItems("changeprop").size());
        host.enter("changeprop", "qty");
        host.click("billno");
        List<String> listed = new ArrayList<>();
        for (DynamicObject bill : host.getListRows()) {
            listed.add(bill.getString("billno"));
        }
        // every bill of the chosen type can be picked
        assertEquals(Arrays.asList("CGRK-231120-000001", "CGRK-231120-000002"), listed);
        // Closing the list on a row fills both the bill number and the bill id; the model holds
        // the id as the text "1000".
        host.closeList(host.getListRows().get(0));
        IDataModel model = host.getModel();
        assertEquals("CGRK-231120-000001", model.getValue("billno"));
        assertEquals("1000", model.getValue("billid"));
        host.enter("changevalue", "2");
        host.click("executerange");

        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < model.getEntryRowCount("rangecalexpr"); i++) {
            values.put((String) model.getValue("tgtfield", i), model.getValue("targetvalue", i));
        }
        // Result values are compared as text. Qty 2 at 113 a unit gives 226, and 226 at the stored
        // rate 7 gives 1582. The single notice shows the same result with two decimals.
        assertEquals("226", values.get("amountandtax"));
        assertEquals("1582", values.get("baseamountandtax"));
        List<String> notices = host.getNotices();
        assertEquals(1, notices.size());
        assertTrue(notices.get(0).startsWith("message: [{") && notices.get(0).contains("amountandtax=226.00"));
    }

    @Test
    void typedHeadFieldValueIsCalculatedWith() {
        FormHost host = open();
        // Relies on the sample data listing the purchase inbound bill type fourth in the F7.
        DynamicObject purin = host.openF7("billobj").get(3);
        assertEquals("im_purinbill", purin.getString("number"));
        host.enter("billobj", purin);
        host.enter("entrykey", "billentry");
        // The exchange rate is a head field, and the typed value 8 is used in place of the stored
        // 7: 113 × 8 = 904.
        host.enter("changeprop", "exchangerate");
        host.enter("billno", "CGRK-231120-000001");
        host.enter("changevalue", "8");
        host.click("executerange");
        IDataModel model = host.getModel();
        // 113 at the typed rate 8, not at the stored 7
        assertEquals("baseamountandtax", model.getValue("tgtfield", 0));
        assertEquals("904", model.getValue("targetvalue", 0));
    }

    @Test
    void missingBillTypeAndUnknownBillNoArePrompted() {
        FormHost host = open();
        // With no bill type chosen, both running the calculation and opening the bill list prompt
        // the same error.
        host.click("executerange");
        host.click("billno");
        assertEquals(Arrays.asList("error: 请选择“单据”。", "error: 请选择“单据”。"), host.getNotices());

        host = open();
        host.enter("billobj", host.openF7("billobj").get(0));
        // A bill number with no matching bill is prompted with the form's own message text.
        host.enter("billno", "NO-SUCH-BILL");
        assertEquals(Arrays.asList("error: bill not exsit!"), host.getNotices());
    }
}
