// Stand-in for the Tealium library, which is not to be had here: an instance's volatile store and
// its typed persistent store, both kept in memory.
package com.tealium.library;

import java.util.HashMap;
import java.util.Map;

public class DataSources {

    private final Map<String, Object> volatileDataSources = new HashMap<>();
    private final PersistentDataSources persistentDataSources = new PersistentDataSources();

    public Map<String, Object> getVolatileDataSources() {
        return volatileDataSources;
    }

    public PersistentDataSources getPersistentDataSources() {
        return persistentDataSources;
    }

    /**
     * A typed getter returns its default for an absent key and throws ClassCastException for a
     * value stored as another type.
     */
    public static class PersistentDataSources {

        private final Map<String, Object> values = new HashMap<>();

        public boolean contains(String key) {
            return values.containsKey(key);
        }

        private <T> T get(String key, T defaultValue, Class<T> type) {
            Object value = values.get(key);
            return value == null ? defaultValue : type.cast(value);
        }

        public String getString(String key, String defaultValue) {
            return get(key, defaultValue, String.class);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return get(key, defaultValue, Boolean.class);
        }

        public int getInt(String key, int defaultValue) {
            return get(key, defaultValue, Integer.class);
        }

        public long getLong(String key, long defaultValue) {
            return get(key, defaultValue, Long.class);
        }

        public float getFloat(String key, float defaultValue) {
            return get(key, defaultValue, Float.class);
        }

        public Editor edit() {
            return new Editor();
        }

        /**
         * Puts take effect together on apply().
         */
        public class Editor {

            private final Map<String, Object> pending = new HashMap<>();

            public Editor putString(String key, String value) {
                pending.put(key, value);
                return this;
            }

            public Editor putBoolean(String key, boolean value) {
                pending.put(key, value);
                return this;
            }

            public Editor putInt(String key, int value) {
                pending.put(key, value);
                return this;
            }

            public Editor putLong(String key, long value) {
                pending.put(key, value);
                return this;
            }

            public Editor putFloat(String key, float value) {
                pending.put(key, value);
                return this;
            }

            /**
             * Tealium's persistent data sources are a SharedPreferences, whose editor also offers
             * remove, clear and commit; this editor has only puts and apply, which copies the
             * pending puts into the map at once.
             */
            public void apply() {
                values.putAll(pending);
            }
        }
    }
}
