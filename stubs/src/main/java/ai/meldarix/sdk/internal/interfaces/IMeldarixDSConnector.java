// Stand-in for the Meldarix SDK, which is not to be had here: the data-source connector contract.
package ai.meldarix.sdk.internal.interfaces;

import java.util.HashMap;

public interface IMeldarixDSConnector {

    Object getData(String key, String settingkey, String datasourceLocationKey, Boolean isPersistent);

    void setData(String key, Object val, String datasourceLocationKey, Boolean isPersistent);

    void reportEvent(String eventName, HashMap<String, Object> data, String datasourceLocationKey) throws Exception;
}
