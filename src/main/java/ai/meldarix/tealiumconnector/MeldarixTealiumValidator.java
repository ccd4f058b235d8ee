/*
 * Mirrors Tealium traffic into Meldarix by acting as a dispatch validator that inspects each
 * dispatch and never drops it. The call type comes from tealium_event_type, or from call_type if
 * that is absent. View calls become Meldarix screen-entered events that carry every dispatch key.
 * Event and activity calls become custom events whose data has library, device and session keys
 * removed. Other call types, and dispatches with no call type, pass through without being
 * reported.
 */
package ai.meldarix.tealiumconnector;

import ai.meldarix.sdk.internal.LMeldarixClientInternal;

import com.tealium.internal.data.Dispatch;
import com.tealium.library.DispatchValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MeldarixTealiumValidator extends DispatchValidator
{
    /**
     * Library, device and session keys that are stripped from custom event data, so mostly
     * app-supplied values reach Meldarix.
     */
    private static final ArrayList<String> unwantedKeys = new ArrayList<>(Arrays.asList("carrier_iso","app_version","app_uuid","uuid","link_id","device_os_build",
            "timestamp_local","timestamp_unix","tealium_library_name","tealium_random","timestamp_offset","tealium_session_id","carrier_mnc","tealium_event_type",
            "tealium_environment","device_cputype","app_build","tealium_visitor_id","device_orientation","event_name","device_os_version","tealium_account",
            "device_language","device_ischarging","tealium_event","device","origin","visitor_id","device_battery_percent","platform","app_rdns","library_version",
            "app_memory_usage","call_type","device_architecture","timestamp","orientation","connection_type","device_free_system_storage","os_version","tealium_profile",
            "tealium_timestamp_epoch","timestamp_unix_milliseconds","app_name","carrier","screen_title","page_type","device_resolution","carrier_mcc",
            "device_free_external_storage","tealium_library_version","tealium_vid","device_android_runtime"));


    /**
     * This never drops a dispatch and always returns false. It only mirrors view and event traffic
     * into Meldarix as the dispatch passes.
     */
    @Override
    public boolean shouldDrop(Dispatch dispatch)
    {
        if (dispatch == null)
        {
            return false;
        }

        String callType = (String)dispatch.get("tealium_event_type");
        if (callType == null)
        {
            callType = (String)dispatch.get("call_type");
        }
        if (callType == null)
        {
            return false;
        }

        Map<String, Object> cleanedData = new HashMap<String, Object>();
        // Filtering is by exact key match, so any key not on the list, including app-defined ones,
        // is copied with its value.
        for (String key : dispatch.keys()) {
            if(unwantedKeys.contains(key) == false)
            {
                cleanedData.put(key, dispatch.get(key));
            }
        }

        // Matching is case-insensitive, so "VIEW" and "view" both count as screen views.
        if("view".equalsIgnoreCase(callType)) {
            sendScreenEnteredEvent(dispatch);
        }
        else if("event".equalsIgnoreCase(callType) || "activity".equalsIgnoreCase(callType))
        {
            sendCustomEvent(dispatch, cleanedData);
        }

        return false;
    }

    private void sendScreenEnteredEvent(Dispatch dispatch){

        // The screen name falls back from screen_name to event_name to tealium_event and is then
        // passed through calcSectionMapping. It is still null if none of the three is set.
        String screenName = (String) dispatch.get("screen_name");
        if(screenName == null){
            screenName = (String) dispatch.get("event_name");
        }
        if(screenName == null){
            screenName = (String) dispatch.get("tealium_event");
        }

        screenName = LMeldarixClientInternal.getInstance().calcSectionMapping(screenName);

        // Unlike custom events, screen events keep the unfiltered dispatch, including the keys in
        // unwantedKeys.
        HashMap<String, Object> dispatchData = new HashMap<>();
        for (String key : dispatch.keys()) {
            dispatchData.put(key, dispatch.get(key));
        }

        // The screen is tied to whatever activity Meldarix currently reports as visible.
        LMeldarixClientInternal.getInstance().reportScreenEnteredEvent(screenName,dispatchData, LMeldarixClientInternal.getInstance().getCurrentVisibleActivity());
    }

    private void sendCustomEvent(Dispatch dispatch, Map<String, Object> data){
        // The name falls back from event_name to tealium_event, and the data passed in already
        // excludes unwantedKeys.
        String eventName = (String) dispatch.get("event_name");

        if(eventName == null){
            eventName = (String) dispatch.get("tealium_event");
        }

        LMeldarixClientInternal.getInstance().reportEvent(eventName, data);
    }
}
