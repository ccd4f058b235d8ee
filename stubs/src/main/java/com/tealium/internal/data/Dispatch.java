// Stand-in for the Tealium library, which is not to be had here: a dispatch's keys and values.
package com.tealium.internal.data;

import java.util.Map;
import java.util.Set;

public class Dispatch {

    private final Map<String, Object> values;

    public Dispatch(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Set<String> keys() {
        return values.keySet();
    }
}
