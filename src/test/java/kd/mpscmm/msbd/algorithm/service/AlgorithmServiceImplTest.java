/*
 * End-to-end tests of the amount service on bills from the sample data. Each test loads a bill by
 * number, sets qty on its entry rows, runs the service and checks the recalculated fields. The
 * cases are taxed and untaxed bills, discounts entered as a rate or as an amount, an exchange-rate
 * change, and fields with no mapping or no matching bill field.
 */
package kd.mpscmm.msbd.algorithm.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataStore;
import kd.mpscmm.msbd.algorithm.model.bill.CalBillModelConfig;

public class AlgorithmServiceImplTest {

    /**
     * One service instance is used by every test in the class.
     */
    private final AlgorithmServiceImpl service = new AlgorithmServiceImpl();

    @BeforeAll
    static void loadData() {
        DataStore.load(Paths.get("../example/data/sample.json"));
    }

    /**
     * Returns the bill's billentry collection itself, so each row keeps its parent bill; the
     * exchange-rate test reaches the head through getParent.
     */
    static DynamicObjectCollection rowsWithQty(String entity, String billno, int qty) {
        DynamicObject bill = BusinessDataServiceHelper.loadFromCache(entity,
            new QFilter("billno", "=", billno).toArray()).values().iterator().next();
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("billentry");
        for (DynamicObject row : rows) {
            row.set("qty", BigDecimal.valueOf(qty));
        }
        return rows;
    }

    @Test
    void taxedBillRowsAreRecalculatedAfterQtyChanges() {
        DynamicObjectCollection rows = rowsWithQty("im_purinbill", "CGRK-231120-000001", 2);

        // Qty 2 at 113 a unit: 226.00 = 200.00 net + 26.00 tax, and at the stored rate 7 the local
        // amounts are 1582.00 = 1400.00 + 182.00.
        Map<String, Object> first = service.entryCalculate("im_purinbill", rows.get(0), "qty");
        assertEquals(new BigDecimal("226.00"), first.get("amountandtax"));
        assertEquals(new BigDecimal("26.00"), first.get("taxamount"));
        assertEquals(new BigDecimal("200.00"), first.get("amount"));
        assertEquals(new BigDecimal("1582.00"), first.get("curamountandtax"));
        assertEquals(new BigDecimal("182.00"), first.get("curtaxamount"));
        assertEquals(new BigDecimal("1400.00"), first.get("curamount"));

        // The first batch result equals the single-row result. Row 2 is 2 boxes, or 24 pieces, and
        // 24 × 113 = 2712 less 10% gives 2440.80.
        List<Map<String, Object>> all = service.batchEntryCalculate("im_purinbill", rows, "qty");
        assertEquals(2, all.size());
        assertEquals(first, all.get(0));
        // 2 boxes of 12 pieces, rounded to the piece's 0 decimals; a 10% discount on 2712
        assertEquals(new BigDecimal("24"), all.get(1).get("baseqty"));
        assertEquals(new BigDecimal("2440.80"), all.get(1).get("amountandtax"));
    }

    @Test
    void untaxedBillTakesTheNoTaxRules() {
        // On the untaxed bill, 2 at a net 100 gives 200.00, plus 13% tax 26.00, for 226.00.
        Map<String, Object> result = service.entryCalculate("im_purinbill",
            rowsWithQty("im_purinbill", "CGRK-231120-000002", 2).get(0), "qty");
        assertEquals(new BigDecimal("200.00"), result.get("amount"));
        assertEquals(new BigDecimal("26.00"), result.get("taxamount"));
        assertEquals(new BigDecimal("226.00"), result.get("amountandtax"));
    }

    @Test
    void changedActualPriceOrDiscountAmountGivesTheStoredRateBack() {
        // untaxed: 4 at 50 with 13% tax, taxed: 2 at 113; 10% off (type A) or, per unit, 5 and 11.3 off (type C)
        // both come to actual prices 45 and 101.7, a discount of 22.6 and a gross amount of 203.40
        String[][] bills = {{"im_purreceivebill", "CGSH-231120-000001", "4", "actualprice", "45", "5"},
            {"im_saloutbill", "XSCK-231120-000001", "2", "actualtaxprice", "101.7", "11.3"}};
        // Eight cases: two bills, two discount types, and changing either the actual price or the
        // discount amount. For example, 4 × 50 = 200 net, or 226 gross; 10% off gives an actual
        // price of 45, a gross amount of 203.40 and a discount of 22.6. Type C takes 5 off per
        // unit and gives the same 45.
        for (String[] bill : bills) {
            for (String[] discount : new String[][] {{"A", "10"}, {"C", bill[5]}}) {
                for (String[] change : new String[][] {{bill[3], bill[4]}, {"discountamount", "22.6"}}) {
                    DynamicObject row = rowsWithQty(bill[0], bill[1], Integer.parseInt(bill[2])).get(0);
                    row.set("discounttype", discount[0]);
                    row.set("discountrate", new BigDecimal(discount[1]));
                    row.set(change[0], new BigDecimal(change[1]));
                    Map<String, Object> result = service.entryCalculate(bill[0], row, change[0]);
                    String what = bill[0] + " " + discount[0] + " " + change[0];
                    // The rate is compared with compareTo because its scale may differ; the gross
                    // amount must match 203.40 exactly, scale included.
                    assertEquals(0, new BigDecimal(discount[1]).compareTo((BigDecimal) result.get("discountrate")), what);
                    assertEquals(new BigDecimal("203.40"), result.get("amountandtax"), what);
                }
            }
        }
    }

    @Test
    void changedExchangeRateRecalculatesTheDeductibleAndTheCost() {
        DynamicObject row = rowsWithQty("im_purinbill", "CGRK-231120-000001", 1).get(0);
        ((DynamicObject) row.getParent()).set("exchangerate", new BigDecimal("8"));
        // The exchange rate is a head field, so it is set on the parent bill. 113 at the rate 8 is
        // 904, of which 13/113 is 104 deductible tax, leaving 800 as cost.
        Map<String, Object> result = service.entryCalculate("im_purinbill", row, "exchangerate");
        // 113 with 13 tax at the rate 8: 904 in all, 104 of it deductible tax
        assertEquals(new BigDecimal("104.00"), result.get("curdeductibleamt"));
        assertEquals(new BigDecimal("800.00"), result.get("intercostamt"));
    }

    @Test
    void unmappedAndMissingFieldsAreRejected() {
        DynamicObject row = rowsWithQty("im_otherinbill", "QTRK-231120-000001", 1).get(0);
        // A bill field with no model mapping is rejected when the calculation runs.
        KDBizException unmapped = assertThrows(KDBizException.class,
            () -> service.entryCalculate("im_otherinbill", row, "billno"));
        assertEquals("字段“billno”未配置对应映射。", unmapped.getMessage());

        // A mapping to a field the bill does not have is rejected as soon as the config is built.
        KDBizException missing = assertThrows(KDBizException.class,
            () -> new CalBillModelConfig("im_otherinbill", Collections.singletonMap("taxrate", "taxrate")));
        assertEquals("单据“im_otherinbill”的字段“taxrate”不存在。", missing.getMessage());
    }
}
