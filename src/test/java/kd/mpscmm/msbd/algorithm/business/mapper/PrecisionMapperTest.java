/*
 * Checks that PrecisionMapper returns the decimal places stored for known units and currencies in
 * the sample data. It also checks the fixed fallback for each type when the id is unknown, and
 * null when the id itself is null.
 */
package kd.mpscmm.msbd.algorithm.business.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import kd.bos.stub.DataStore;

public class PrecisionMapperTest {

    @Test
    void precisionComesFromUnitsAndCurrenciesWithFallbacks() {
        // The mapper reads units and currencies from the store, so the sample data must be loaded;
        // the path is relative to the module directory.
        DataStore.load(Paths.get("../example/data/sample.json"));
        PrecisionMapper mapper = new PrecisionMapper();
        assertEquals(Integer.valueOf(3), mapper.get(PrecisionMapper.TYPE_QTY, 12L));
        assertEquals(Integer.valueOf(6), mapper.get(PrecisionMapper.TYPE_PRICE, 2L));
        assertEquals(Integer.valueOf(0), mapper.get(PrecisionMapper.TYPE_AMOUNT, 3L));

        // unknown unit or currency: quantities 2 decimals, prices 10, amounts 2
        assertEquals(Integer.valueOf(2), mapper.get(PrecisionMapper.TYPE_QTY, 999L));
        assertEquals(Integer.valueOf(10), mapper.get(PrecisionMapper.TYPE_PRICE, 999L));
        assertEquals(Integer.valueOf(2), mapper.get(PrecisionMapper.TYPE_AMOUNT, 999L));
        // A null id gives null rather than the quantity fallback of 2.
        assertNull(mapper.get(PrecisionMapper.TYPE_QTY, null));
    }
}
