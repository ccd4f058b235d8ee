// Stand-in for the Meldarix SDK's client, which is not to be had here. It keeps the registered
// connectors, the section mappings and every event it is given; nothing is sent anywhere.
package ai.meldarix.sdk.internal;

import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LMeldarixClientInternal {

    private static final LMeldarixClientInternal instance = new LMeldarixClientInternal();

    private final Map<MobileParameterLocations, IMeldarixDSConnector> connectors = new HashMap<>();
    private final Map<String, String> sectionMappings = new HashMap<>();
    private final List<ReportedEvent> reportedEvents = new ArrayList<>();

    /**
     * An event as the client received it: "screen" for a screen-entered event, "custom" otherwise.
     */
    public static class ReportedEvent {
        public final String kind;
        public final String name;
        public final Map<String, Object> data;

        ReportedEvent(String kind, String name, Map<String, Object> data) {
            this.kind = kind;
            this.name = name;
            this.data = data;
        }
    }

    public static LMeldarixClientInternal getInstance() {
        return instance;
    }

    public void addDSConnector(MobileParameterLocations location, IMeldarixDSConnector connector) {
        connectors.put(location, connector);
    }

    public IMeldarixDSConnector getDSConnector(MobileParameterLocations location) {
        return connectors.get(location);
    }

    public void addSectionMapping(String screenName, String section) {
        sectionMappings.put(screenName, section);
    }

    public String calcSectionMapping(String screenName) {
        String section = sectionMappings.get(screenName);
        return section != null ? section : screenName;
    }

    // There is no Android screen here.
    public Object getCurrentVisibleActivity() {
        return null;
    }

    public void reportScreenEnteredEvent(String screenName, Map<String, Object> data, Object activity) {
        reportedEvents.add(new ReportedEvent("screen", screenName, data));
    }

    public void reportEvent(String eventName, Map<String, Object> data) {
        reportedEvents.add(new ReportedEvent("custom", eventName, data));
    }

    public List<ReportedEvent> getReportedEvents() {
        return reportedEvents;
    }
}
