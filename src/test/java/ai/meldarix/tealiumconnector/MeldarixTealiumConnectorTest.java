/*
 * Checks MeldarixTealiumConnector against the "main" Tealium instance. It covers reading the
 * volatile and persistent stores with values coerced to the setting key, and writing persistent
 * values as typed entries and volatile values unchanged. It also covers reporting events through
 * the named instance, and the null or no-op results for an unknown instance or an absent key. Each
 * test starts from a new "main" instance and an emptied event list on the client singleton.
 */
package ai.meldarix.tealiumconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import com.tealium.library.DataSources;
import com.tealium.library.Tealium;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeldarixTealiumConnectorTest {

    private Tealium tealium;
    private IMeldarixDSConnector connector;

    @Before
    public void setUp() {
        // createInstance replaces whatever was kept under "main", so every test starts with empty
        // data sources and no sent dispatches.
        tealium = Tealium.createInstance("main", new MeldarixTealiumValidator());
        MeldarixTealiumConnector.init();
        connector = LMeldarixClientInternal.getInstance().getDSConnector(MobileParameterLocations.tealium);
        // The client is a singleton whose event list outlives each test, so it is cleared here so
        // that get(0) sees only this test's events.
        LMeldarixClientInternal.getInstance().getReportedEvents().clear();
    }

    private DataSources.PersistentDataSources persistent() {
        return tealium.getDataSources().getPersistentDataSources();
    }

    @Test
    public void initRegistersConnectorUnderTealium() {
        assertTrue(connector instanceof MeldarixTealiumConnector);
    }

    @Test
    public void getDataReadsVolatileAndPersistentStoresCoercedToSettingKey() {
        tealium.getDataSources().getVolatileDataSources().put("level", 7);
        persistent().edit().putInt("count", 3).apply();

        // categorical turns the volatile Integer 7 into the String "7", while numeric returns the
        // stored int as an Integer; assertEquals(3, Object) compares boxed values, so a Long 3
        // would fail.
        assertEquals("7", connector.getData("level", "categorical", "main", null));
        assertEquals(3, connector.getData("count", "numeric", "main", true));
    }

    @Test
    public void setDataWritesPersistentTypedAndVolatileAsIs() {
        Object list = new ArrayList<String>();
        connector.setData("enabled", true, "main", true);
        connector.setData("big", 5L, "main", true);
        connector.setData("items", list, "main", false);

        assertTrue(persistent().getBoolean("enabled", false));
        // getLong casts the stored value, so this passing shows setData wrote a Long and not an
        // int.
        assertEquals(5L, persistent().getLong("big", -1));
        assertEquals(list, tealium.getDataSources().getVolatileDataSources().get("items"));
    }

    @Test
    public void reportEventIsTrackedByTheNamedInstance() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("order_total", 42);
        connector.reportEvent("purchase", data, "main");

        // Exactly one dispatch means reportEvent tracked once on "main" and the validator let it
        // through.
        assertEquals(1, tealium.getSentDispatches().size());
        LMeldarixClientInternal.ReportedEvent reported = LMeldarixClientInternal.getInstance().getReportedEvents().get(0);
        assertEquals("purchase", reported.name);
        assertEquals(42, reported.data.get("order_total"));
    }

    @Test
    public void unknownInstanceAndAbsentKeyGiveNothing() throws Exception {
        // No instance exists under "other", so this write and the report that follows must do
        // nothing and throw nothing.
        connector.setData("k", "v", "other", false);
        connector.reportEvent("purchase", new HashMap<String, Object>(), "other");

        assertNull(connector.getData("k", "categorical", "other", false));
        assertTrue(LMeldarixClientInternal.getInstance().getReportedEvents().isEmpty());
        // An absent persistent key yields null, not a typed default such as false.
        assertNull(connector.getData("missing", "boolean", "main", true));
    }

    @Test
    public void persistentNumericFallsBackToLongThenFloatThenString() {
        // 1L << 40 is 1099511627776, beyond int range, so reading it as an int fails and the
        // connector must fall back to long; "3.5" is stored as text.
        persistent().edit().putLong("big", 1L << 40).putFloat("ratio", 2.5f).putString("flag", "true").putString("price", "3.5").apply();

        assertEquals(1L << 40, connector.getData("big", "numeric", "main", true));
        // The persistent float comes back as a Float, and 2.5f only equals a Float here.
        assertEquals(2.5f, connector.getData("ratio", "numeric", "main", true));
        assertEquals(Boolean.TRUE, connector.getData("flag", "boolean", "main", true));
        // The text "3.5" read as numeric becomes the Float 3.5f, not a Double.
        assertEquals(3.5f, connector.getData("price", "numeric", "main", true));
    }

    @Test
    public void typeOutsideThePersistedOnesIsNotWritten() {
        // A Double is none of the persisted types (String, boolean, int, long, float), so nothing
        // is stored.
        connector.setData("price", 3.5d, "main", true);

        assertFalse(persistent().contains("price"));
    }
}
