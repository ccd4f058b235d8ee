/*
 * Bridges Meldarix's data-source interface to Tealium. Once init registers an instance under the
 * tealium location, the SDK routes reads, writes and event reports through it. Each call looks up
 * the Tealium instance named by datasourceLocationKey, and does nothing or returns null when that
 * instance or its data sources are absent. Reads and writes choose between the volatile map and
 * persistent storage by isPersistent, with null treated as false. Reads then coerce the value they
 * find to the type named by settingkey.
 */
package ai.meldarix.tealiumconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;
import ai.meldarix.sdk.internal.interfaces.IMeldarixDSConnector;
import ai.meldarix.sdk.internal.models.enums.MobileParameterLocations;

import com.tealium.library.Tealium;

import java.util.HashMap;

public class MeldarixTealiumConnector implements IMeldarixDSConnector {

    /**
     * Registers a new connector under the tealium location, so Meldarix reads, writes and events go
     * through Tealium.
     */
    public static void init() {
        LMeldarixClientInternal.getInstance().addDSConnector(MobileParameterLocations.tealium, new MeldarixTealiumConnector());
    }

    @Override
    public Object getData(String key, String settingkey, String datasourceLocationKey, Boolean isPersistent) {
        // The instance is looked up on every call rather than cached, so a connector registered
        // before Tealium is created just returns null until that instance exists.
        Tealium instance = Tealium.getInstance(datasourceLocationKey);

        if (instance == null) {
            return null;
        }

        if (instance.getDataSources() == null) {
            return null;
        }

        Object setting = null;
        boolean persist = false;

        if (isPersistent != null && isPersistent == true) {
            persist = true;
        }

        if (persist == false && instance.getDataSources().getVolatileDataSources() != null) {
            setting = instance.getDataSources().getVolatileDataSources().get(key);
        }

        // The contains check leaves a missing persistent key as null instead of letting the typed
        // getters return their defaults, such as false or -1.
        if (persist == true && instance.getDataSources().getPersistentDataSources() != null
                && instance.getDataSources().getPersistentDataSources().contains(key)) { // try get the value from tealium datasource
            try{
                if(settingkey.equals("categorical")){
                    setting = instance.getDataSources().getPersistentDataSources().getString(key, null);
                }
                if(settingkey.equals("boolean")){
                    setting = instance.getDataSources().getPersistentDataSources().getBoolean(key, false);
                }
                if(settingkey.equals("numeric")){
                    // A typed persistent getter throws when the stored value has a different type,
                    // so numeric reads try int, then long, then float. A failure in the float read
                    // escapes to the outer catch.
                    try{
                        setting = instance.getDataSources().getPersistentDataSources().getInt(key, -1);
                    }catch (Exception e){
                        try{
                            setting = instance.getDataSources().getPersistentDataSources().getLong(key, -1);
                        }catch (Exception e1){
                            setting = instance.getDataSources().getPersistentDataSources().getFloat(key, -1);
                        }
                    }
                }
            }catch (Exception e){ // fall back to reading the persistent value as a string
                setting = instance.getDataSources().getPersistentDataSources().getString(key, null);
            }
        }

        // Values from the volatile map arrive untyped, so they are coerced here. For example, a
        // volatile Integer 1 read as "boolean" becomes Boolean.parseBoolean("1"), which is false.
        if(setting != null){
            switch (settingkey) {
                case "categorical":
                    if(setting instanceof String == false){
                        setting = setting.toString();
                    }
                    break;
                case "boolean":
                    if(setting instanceof Boolean == false){
                        setting = Boolean.parseBoolean(setting.toString());
                    }
                    break;
                case "numeric":
                    if(setting instanceof Float == false && setting instanceof Integer == false && setting instanceof Long == false){
                        // For example, a persistent numeric key holding the string "3.5" fails all
                        // three typed getters and is read as a string, then parsed here to 3.5f.
                        setting = Float.parseFloat(setting.toString());
                    }
                    break;
            }
        }

        return setting;
    }

    @Override
    public void setData(String key, Object val, String datasourceLocationKey, Boolean isPersistent) {
        Tealium instance = Tealium.getInstance(datasourceLocationKey);

        if (instance == null) {
            return;
        }

        if (instance.getDataSources() == null) {
            return;
        }

        boolean persist = false;

        if (isPersistent != null && isPersistent == true) {
            persist = true;
        }

        // Only Boolean, String, Integer, Float and Long values are written persistently, and any
        // other type, such as Double, is not stored. Each put is committed with its own apply,
        // which writes asynchronously.
        if(persist == true){
            if(instance.getDataSources().getPersistentDataSources() != null){
                if(val instanceof Boolean){
                    instance.getDataSources().getPersistentDataSources().edit().putBoolean(key,(boolean) val).apply();
                }

                if(val instanceof String){
                    instance.getDataSources().getPersistentDataSources().edit().putString(key, (String) val).apply();
                }

                if(val instanceof Integer){
                    instance.getDataSources().getPersistentDataSources().edit().putInt(key, (Integer) val).apply();
                }

                if(val instanceof Float){
                    instance.getDataSources().getPersistentDataSources().edit().putFloat(key, (Float) val).apply();
                }

                if(val instanceof Long){
                    instance.getDataSources().getPersistentDataSources().edit().putLong(key, (Long) val).apply();
                }
            }
        }else{
            if(instance.getDataSources().getVolatileDataSources() != null) {

                // The volatile map takes any object, and getData later coerces it by setting type.
                instance.getDataSources().getVolatileDataSources().put(key, val);
            }
        }
    }

    @Override
    public void reportEvent(String eventName, HashMap<String, Object> data, String datasourceLocationKey) throws Exception {
        Tealium instance = Tealium.getInstance(datasourceLocationKey);

        if (instance == null) {
            return;
        }

        // Event data goes to Tealium unchanged, and a missing instance drops the event without
        // error.
        instance.trackEvent(eventName, data);
    }
}
