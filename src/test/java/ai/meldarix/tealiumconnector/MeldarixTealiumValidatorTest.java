/*
 * Checks that MeldarixTealiumValidator passes every dispatch on to Tealium, including a null one,
 * and mirrors each into the Meldarix client. A view becomes a screen event named by the section
 * mapping of screen_name, and otherwise by event_name or tealium_event, with every key kept. Event
 * and activity dispatches become custom events carrying only their non-metadata keys. Unknown or
 * missing call types are reported to Meldarix as nothing.
 */
package ai.meldarix.tealiumconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;

import com.tealium.internal.data.Dispatch;
import com.tealium.library.Tealium;

import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MeldarixTealiumValidatorTest {

    private Tealium tealium;
    /**
     * getReportedEvents returns the client's own list, so the clear in setUp empties what the
     * client records.
     */
    private final List<LMeldarixClientInternal.ReportedEvent> reported = LMeldarixClientInternal.getInstance().getReportedEvents();

    @Before
    public void setUp() {
        tealium = Tealium.createInstance("main", new MeldarixTealiumValidator());
        reported.clear();
    }

    /**
     * Takes alternating keys and values, e.g. map("a", "1", "b", "2") gives {a=1, b=2}; an odd
     * count throws on keysAndValues[i + 1].
     */
    private static Map<String, Object> map(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void viewIsMirroredAsScreenEventWithEveryKey() {
        LMeldarixClientInternal.getInstance().addSectionMapping("product_detail", "Products");
        tealium.trackView("product", map("screen_name", "product_detail", "app_version", "2"));
        // Without screen_name, the screen is named from event_name, "pay".
        tealium.trackView("checkout", map("event_name", "pay"));
        // With null data the only keys are the two Tealium adds, so the name falls back to
        // tealium_event, "cart".
        tealium.trackView("cart", null);

        assertEquals("screen", reported.get(0).kind);
        assertEquals("Products", reported.get(0).name);
        // The reported data keeps every key, including the tealium_event and tealium_event_type
        // that Tealium adds.
        assertEquals(map("screen_name", "product_detail", "app_version", "2", "tealium_event", "product", "tealium_event_type", "view"),
                reported.get(0).data);
        assertEquals("pay", reported.get(1).name);
        assertEquals("cart", reported.get(2).name);
    }

    @Test
    public void eventIsMirroredAsCustomEventWithoutMetadata() {
        tealium.trackEvent("cart", map("event_name", "add_to_cart", "app_version", "2.1", "quantity", "2"));
        tealium.trackEvent("purchase", null);

        assertEquals("custom", reported.get(0).kind);
        assertEquals("add_to_cart", reported.get(0).name);
        // event_name, app_version, tealium_event and tealium_event_type are all stripped, leaving
        // only quantity.
        assertEquals(map("quantity", "2"), reported.get(0).data);
        assertEquals("purchase", reported.get(1).name);
    }

    @Test
    public void callTypeFallsBackToCallTypeKeyAndActivityIsAnEvent() {
        MeldarixTealiumValidator validator = new MeldarixTealiumValidator();

        // These dispatches lack tealium_event_type, so the type comes from call_type; the
        // upper-case "VIEW" still counts as a view named by screen_name.
        assertFalse(validator.shouldDrop(new Dispatch(map("call_type", "VIEW", "screen_name", "home"))));
        assertFalse(validator.shouldDrop(new Dispatch(map("tealium_event_type", "activity", "tealium_event", "tap"))));

        assertEquals("screen", reported.get(0).kind);
        assertEquals("home", reported.get(0).name);
        assertEquals("custom", reported.get(1).kind);
        assertEquals("tap", reported.get(1).name);
    }

    @Test
    public void unknownOrMissingCallTypeReportsNothing() {
        MeldarixTealiumValidator validator = new MeldarixTealiumValidator();
        // Even when nothing is reported, shouldDrop answers false, so the dispatch is still sent;
        // a null dispatch is also kept.
        assertFalse(validator.shouldDrop(new Dispatch(map("tealium_event_type", "link", "tealium_event", "x"))));
        assertFalse(validator.shouldDrop(new Dispatch(map("tealium_event", "x"))));
        assertFalse(validator.shouldDrop(null));
        assertTrue(reported.isEmpty());
    }
}
