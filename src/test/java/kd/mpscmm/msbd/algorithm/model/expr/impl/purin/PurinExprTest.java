/*
 * Tests the purchase inbound expressions for the deductible rate, the taxed and untaxed deductible
 * amount, and the non-deductible cost. They use records loaded from the sample data: bill type 401
 * for farm products and 400 for the standard type, as the comments below show.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl.purin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataStore;

public class PurinExprTest {

    @BeforeAll
    static void loadData() {
        DataStore.load(Paths.get("../example/data/sample.json"));
    }

    /**
     * Values are passed exactly as given, so numbers must already be BigDecimal, and the amount
     * precision is an Integer.
     */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1]);
        }
        return values;
    }

    @Test
    void deductibleRateFollowsBillTypeTaxpayerAndInvoiceType() {
        DeductibleRateExpr expr = new DeductibleRateExpr();
        Object farm = BusinessDataServiceHelper.loadSingle(401L, "bos_billtype");
        Object standard = BusinessDataServiceHelper.loadSingle(400L, "bos_billtype");
        Object material = BusinessDataServiceHelper.loadSingle(200L, "bd_materialinventoryinfo");
        Object invoiceBiz = BusinessDataServiceHelper.loadSingle(1533341968170710016L, "bd_invoicebiztype");
        BigDecimal taxrate = new BigDecimal("13");

        // farm products: the material's rate where the row has none, else the row's
        assertEquals(new BigDecimal("9"), expr.calculate(values("billtype", farm, "material", material,
            "deductiblerate", BigDecimal.ZERO, "taxrate", taxrate)));
        // A nonzero row rate of 5 is kept; with a zero row rate the material's rate of 9 was used.
        assertEquals(new BigDecimal("5"), expr.calculate(values("billtype", farm, "material", material,
            "deductiblerate", new BigDecimal("5"), "taxrate", taxrate)));
        // general taxpayer with a listed invoice type: the tax rate, else nothing
        assertEquals(taxrate, expr.calculate(values("billtype", standard, "taxpayertype", "1",
            "invoicebiztype", invoiceBiz, "taxrate", taxrate)));
        // Taxpayer type "2" gives zero. Type "1" with no invoice business type also gives zero.
        assertEquals(BigDecimal.ZERO, expr.calculate(values("billtype", standard, "taxpayertype", "2",
            "invoicebiztype", invoiceBiz, "taxrate", taxrate)));
        assertEquals(BigDecimal.ZERO, expr.calculate(values("billtype", standard, "taxpayertype", "1",
            "taxrate", taxrate)));
    }

    @Test
    void deductibleAmountIsRoundedThenConvertedByQuotation() {
        TaxDeductibleAmountExpr expr = new TaxDeductibleAmountExpr();
        // 113 including 13% tax is 100 net, and 100 at a 9% deductible rate is 9.00 after rounding
        // to 2 places. At quotation "0" this is multiplied by 7 to give 63.00.
        Map<String, Object> row = values("amountandtax", new BigDecimal("113"), "taxrate", new BigDecimal("13"),
            "deductiblerate", new BigDecimal("9"), "settlecurrency.amtprecision", 2,
            "exrate", new BigDecimal("7"), "quotation", "0");
        assertEquals(new BigDecimal("63.00"), expr.calculate(row));
        row.put("quotation", "1");
        // Quotation "1" divides the rounded 9.00 by 7, giving ten decimals: 1.2857142857. An
        // exrate of zero gives ZERO, not an error.
        assertEquals(new BigDecimal("1.2857142857"), expr.calculate(row));
        row.put("exrate", BigDecimal.ZERO);
        assertEquals(BigDecimal.ZERO, expr.calculate(row));

        // The untaxed form starts from the net amount: 200 × 9% = 18.00 at a rate of 1.
        assertEquals(new BigDecimal("18.00"), new NoTaxDeductibleAmountExpr().calculate(values("amount",
            new BigDecimal("200"), "deductiblerate", new BigDecimal("9"), "settlecurrency.amtprecision", 2,
            "exrate", BigDecimal.ONE, "quotation", "0")));
    }

    @Test
    void nonDeductibleCostNeedsATaxpayerTypeExceptForFarmProducts() {
        InterCostAmountExpr expr = new InterCostAmountExpr();
        // 791 − 91 = 700 is the cost. With an empty taxpayer type, the standard bill type gives 0,
        // while the farm bill type still gives 700.
        Map<String, Object> row = values("baseamountandtax", new BigDecimal("791"),
            "curdeductibleamt", new BigDecimal("91"), "taxpayertype", "",
            "billtype", BusinessDataServiceHelper.loadSingle(400L, "bos_billtype"));
        assertEquals(BigDecimal.ZERO, expr.calculate(row));
        row.put("billtype", BusinessDataServiceHelper.loadSingle(401L, "bos_billtype"));
        assertEquals(new BigDecimal("700"), expr.calculate(row));
    }
}
