// Stand-in for the Tealium library, which is not to be had here. Named instances hand each tracked
// dispatch to their validators and keep the ones none dropped; nothing is sent anywhere.
package com.tealium.library;

import com.tealium.internal.data.Dispatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tealium {

    private static final Map<String, Tealium> instances = new HashMap<>();

    private final DataSources dataSources = new DataSources();
    private final List<DispatchValidator> validators;
    private final List<Dispatch> sentDispatches = new ArrayList<>();

    private Tealium(List<DispatchValidator> validators) {
        this.validators = validators;
    }

    /**
     * Makes the instance kept under this name, replacing any made before under it.
     */
    public static Tealium createInstance(String name, DispatchValidator... validators) {
        Tealium instance = new Tealium(Arrays.asList(validators));
        instances.put(name, instance);
        return instance;
    }

    public static Tealium getInstance(String name) {
        return instances.get(name);
    }

    public DataSources getDataSources() {
        return dataSources;
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
        track("event", eventName, data);
    }

    public void trackView(String viewName, Map<String, ?> data) {
        track("view", viewName, data);
    }

    private void track(String eventType, String name, Map<String, ?> data) {
        // Only these two keys are added. The Tealium library also adds its own data, such as
        // account, profile and visitor id.
        Map<String, Object> values = new HashMap<>();
        if (data != null) {
            values.putAll(data);
        }
        values.put("tealium_event", name);
        values.put("tealium_event_type", eventType);

        Dispatch dispatch = new Dispatch(values);
        for (DispatchValidator validator : validators) {
            if (validator.shouldDrop(dispatch)) {
                return;
            }
        }
        sentDispatches.add(dispatch);
    }

    public List<Dispatch> getSentDispatches() {
        return sentDispatches;
    }
}
