/*
 * Unit tests for single expression classes, each evaluated on a plain map of values. They cover
 * the formula picked by the discount type, the exchange-rate conversion by quotation, division by
 * zero and formula parsing, and the unit conversion that reads a material's units from the sample
 * data.
 */
package kd.mpscmm.msbd.algorithm.model.expr.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.DataStore;

public class CalculateExprTest {

    /**
     * Takes alternating keys and values and turns Integer values into BigDecimal, so the
     * expressions always get decimal numbers. Strings and loaded records are kept as they are.
     */
    private static Map<String, Object> values(Object... pairs) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] instanceof Integer
                ? BigDecimal.valueOf((Integer) pairs[i + 1]) : pairs[i + 1]);
        }
        return values;
    }

    @Test
    void discountTypeChoosesTheFormula() {
        // With these numbers the rate formula and the amount formula both give 180 (2 × 100 × 0.9
        // and 2 × (100 − 10)). Only the empty type, which falls back to qty * price = 200, tells a
        // formula apart here.
        DiscountTypeConditionExpr amount = new DiscountTypeConditionExpr("amount");
        amount.setRateExpr("qty * price * (1 - discountrate / 100)");
        amount.setAmountExpr("qty * (price - discountrate)");
        amount.setDefaultExpr("qty * price");

        assertEquals(0, new BigDecimal("180").compareTo((BigDecimal) amount.calculate(
            values("discounttype", "PRECENT", "qty", 2, "price", 100, "discountrate", 10))));
        assertEquals(0, new BigDecimal("180").compareTo((BigDecimal) amount.calculate(
            values("discounttype", "B", "qty", 2, "price", 100, "discountrate", 10))));
        assertEquals(0, new BigDecimal("180").compareTo((BigDecimal) amount.calculate(
            values("discounttype", "TOTAL", "qty", 2, "price", 100, "discountrate", 10))));
        assertEquals(0, new BigDecimal("200").compareTo((BigDecimal) amount.calculate(
            values("discounttype", "", "qty", 2, "price", 100, "discountrate", 10))));
    }

    @Test
    void exchangeRateDividesOnlyForIndirectQuotation() {
        ExrateConvertCalculateExpr expr = new ExrateConvertCalculateExpr("baseamount", "amount");
        // Quotation "1" divides: 100 / 3 gives 33.3333333333 with ten decimals. Quotation "0"
        // multiplies: 100 × 3 = 300. With no exrate the result is null.
        assertEquals(new BigDecimal("33.3333333333"), expr.calculate(values("amount", 100, "exrate", 3, "quotation", "1")));
        assertEquals(new BigDecimal("300"), expr.calculate(values("amount", 100, "exrate", 3, "quotation", "0")));
        assertNull(expr.calculate(values("amount", 100, "quotation", "0")));
    }

    @Test
    void divisionByZeroGivesZeroAndBadFormulasAreRejected() {
        // Dividing by a zero qty yields ZERO rather than an arithmetic error. An unbalanced
        // parenthesis is rejected when the expression is created, not when it is calculated.
        assertEquals(BigDecimal.ZERO, FormulaCalculateExpr.create("price", "amount / qty")
            .calculate(values("amount", 100, "qty", 0)));
        assertThrows(KDBizException.class, () -> FormulaCalculateExpr.create("price", "amount / (qty"));
    }

    @Test
    void unitConversionUsesTheMaterialsRates() {
        DataStore.load(Paths.get("../example/data/sample.json"));
        // Converts qty in unit into baseqty in baseunit, using the rates held on the material's
        // inventory record.
        UnitConvertCalculateExpr expr = new UnitConvertCalculateExpr("baseunit", "baseqty", "unit", "qty");
        Object screw = BusinessDataServiceHelper.loadSingle(200L, "bd_materialinventoryinfo");
        Object washer = BusinessDataServiceHelper.loadSingle(201L, "bd_materialinventoryinfo");
        Object piece = BusinessDataServiceHelper.loadSingle(10L, "bd_measureunits");
        Object box = BusinessDataServiceHelper.loadSingle(11L, "bd_measureunits");
        Object kg = BusinessDataServiceHelper.loadSingle(12L, "bd_measureunits");

        // a box is 12 pieces, a kilogram 250 pieces
        assertEquals(0, new BigDecimal("24").compareTo((BigDecimal) expr.calculate(
            values("material", screw, "qty", 2, "unit", box, "baseunit", piece))));
        // 2 pieces into kilograms at 250 pieces a kilogram is 2 / 250 = 0.008; compareTo is used
        // so the scale of the result does not matter.
        assertEquals(0, new BigDecimal("0.008").compareTo((BigDecimal) new UnitConvertCalculateExpr(
            "assistunit", "assistqty", "unit", "qty").calculate(
                values("material", screw, "qty", 2, "unit", piece, "assistunit", kg))));
        // a unit the material lacks: unknown source keeps the quantity, unknown target gives null
        Object otherUnit = BusinessDataServiceHelper.loadSingle(13L, "bd_measureunits");
        // An exact BigDecimal of 2 is expected here, so the unconverted quantity comes back as
        // given.
        assertEquals(new BigDecimal("2"), expr.calculate(
            values("material", screw, "qty", 2, "unit", otherUnit, "baseunit", piece)));
        // A target unit the material lacks gives null.
        assertNull(expr.calculate(values("material", screw, "qty", 2, "unit", piece, "baseunit", otherUnit)));
        // a material without multi-units keeps the quantity
        assertEquals(new BigDecimal("2"), expr.calculate(
            values("material", washer, "qty", 2, "unit", box, "baseunit", piece)));
    }
}
