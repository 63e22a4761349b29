/*
 * Checks how the provider key for a bill is chosen from its bill entity and its tax flag, and that
 * an unlisted bill gets no provider and no expressions. The bill model is a minimal ICalBillModel
 * built inline over a map.
 */
package kd.mpscmm.msbd.algorithm.business.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.mpscmm.msbd.algorithm.business.cache.CalculateExprLocalCache;
import kd.sdk.mpscmm.msbd.algorithm.entity.ICalBillModel;

public class PreinCalExprHelperTest {

    /**
     * getValue reads straight from the map, so a field missing from the map reads as null; the
     * tests use this to stand for an absent tax flag.
     */
    static ICalBillModel model(String billEntity, Map<String, Object> values) {
        return new ICalBillModel() {
            @Override
            public String getBillEntity() {
                return billEntity;
            }

            @Override
            public Object getValue(String field) {
                return values.get(field);
            }
        };
    }

    @Test
    void providerFollowsBillAndTaxFlag() {
        // The sales outbound bill with the flag true maps to the taxed provider, and the purchase
        // inbound bill with the flag false maps to the untaxed one.
        assertEquals("taxbill", PreinCalExprHelper.getBillProvider(
            model("im_saloutbill", Collections.singletonMap("ishastax", true))));
        assertEquals("notaxbill", PreinCalExprHelper.getBillProvider(
            model("im_purinbill", Collections.singletonMap("ishastax", false))));
        // no tax flag at all counts as untaxed
        assertEquals("notaxbill", PreinCalExprHelper.getBillProvider(model("im_purreceivebill", Collections.emptyMap())));
        // The transfer inbound bill gets the simple provider even though no tax flag is set.
        assertEquals("simplebill", PreinCalExprHelper.getBillProvider(model("im_transinbill", Collections.emptyMap())));
    }

    @Test
    void unlistedBillGetsNoExpressions() {
        ICalBillModel unlisted = model("sm_salorder", Collections.emptyMap());
        // A bill entity outside the list yields a null provider, and the cache then returns an
        // empty expression list for "qty" instead of failing.
        assertNull(PreinCalExprHelper.getBillProvider(unlisted));
        assertTrue(CalculateExprLocalCache.getInstance().getBillCalExprs(unlisted, "qty").isEmpty());
    }
}
