/*
 * Tests the shared base form plugin through a small subclass hosted on a stub form. An F7 opened
 * while its prerequisite field is empty is cancelled with a single prompt, and other business
 * errors propagate. Row prompts count from one, and refilling a combo clears its old value. Each
 * test reloads the sample data and opens a fresh form, so values entered in one test do not reach
 * another.
 */
package kd.mpscmm.msbd.algorithm.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.EventObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDBizException;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormHost;

public class AbstractMSBDFormPluginTest {

    /** Lists the currencies whose number is the chosen kind. */
    public static class TestPlugin extends AbstractMSBDFormPlugin {
        /**
         * Registering the currency F7 is what routes its open through beforeF7Select and into
         * buildF7SelectFilter.
         */
        @Override
        public void registerListener(EventObject e) {
            addF7Listener("currency");
        }

        @Override
        protected QFilter buildF7SelectFilter(String key, BeforeF7SelectEvent event) {
            // getStrValue on an empty field raises the "请选择…" prompt error; "boom" raises a
            // different business error so the rethrow path can be tested.
            String kind = getStrValue("kind");
            if ("boom".equals(kind)) {
                throw new KDBizException("boom");
            }
            return new QFilter("number", "=", kind);
        }
    }

    private FormHost host;
    private TestPlugin plugin;

    @BeforeEach
    void open() {
        DataStore.load(Paths.get("../example/data/sample.json"));
        host = FormHost.open("msbd_testform");
        // Output printing is switched off; notices are still collected and read back through
        // getNotices.
        host.setOut(null);
        // The test form is bound to TestPlugin, so the cast gives direct access to the plugin's
        // methods.
        plugin = (TestPlugin) host.getPlugin();
    }

    /**
     * Builds the event the platform would raise for the currency F7, with a chosen source method,
     * so beforeF7Select can be called without opening the F7.
     */
    private BeforeF7SelectEvent event(String sourceMethod) {
        return new BeforeF7SelectEvent(host.getControl("currency"), host.getModel().getDataEntityType().findProperty("currency"),
            new ListShowParameter("bd_currency"), sourceMethod);
    }

    @Test
    void emptyPrerequisiteCancelsTheF7WithAPrompt() {
        // With no kind entered, the F7 lists nothing and exactly one error notice is recorded.
        assertTrue(host.openF7("currency").isEmpty());
        assertEquals(Collections.singletonList("error: 请选择“类型”。"), host.getNotices());

        BeforeF7SelectEvent byNumber = event("setItemByNumber");
        // When the F7 is set from a number, the event is cancelled but no second notice is added;
        // the count stays at 1.
        plugin.beforeF7Select(byNumber);
        assertTrue(byNumber.isCancel());
        assertEquals(1, host.getNotices().size());

        // Once a kind is set, the filter narrows the currencies to the one whose number is USD.
        host.enter("kind", "USD");
        assertEquals("USD", host.openF7("currency").get(0).getString("number"));
    }

    @Test
    void otherBusinessErrorsAreRethrown() {
        host.enter("kind", "boom");
        // An error other than the missing-value prompt is not turned into a notice; it leaves
        // beforeF7Select as an exception.
        assertThrows(KDBizException.class, () -> plugin.beforeF7Select(event("click")));
    }

    @Test
    void rowPromptCountsFromOne() {
        // A row must exist at index 0 for the row form of getStrValue; the prompt shows the index
        // plus one.
        host.getModel().createNewEntryRow("rows");
        KDBizException e = assertThrows(KDBizException.class, () -> plugin.getStrValue("note", 0));
        assertEquals("请选择第1行的“备注”。", e.getMessage());
    }

    @Test
    void comboRefillClearsTheOldValue() {
        host.enter("kind", "USD");
        // The value USD is no longer among the refilled items (only CNY), and after the refill the
        // field reads null.
        plugin.setComboValues("kind", Collections.singletonMap("CNY", new LocaleString("人民币")));
        assertNull(host.getModel().getValue("kind"));
        assertEquals("CNY", host.comboItems("kind").get(0).getValue());
    }
}
