/*
 * Holds fixed host names and, per host key, an ordered list of alternative endpoints parsed from
 * semicolon-separated strings. The singleton fills the shared map once, when its holder class
 * initializes. getHostList hands the stored lists to callers such as ContextProvider.getEntries.
 */
package tv.app.http.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.app.http.network.host.ConfigEntry;

public class HostConfig {
    private static final String blankHostA = "";

    private static final String apiHost = "api.service.example";

    private static final String cfgHost = "cfg.service.example";

    private static final String blankHostD = "";

    private static final String separator = ";";

    /**
     * Wrapped with Collections.synchronizedMap, so each get and put locks the map. The lists
     * inside are returned as-is, so a change one caller makes to a list is visible to every later
     * caller.
     */
    private static Map<String, List<ConfigEntry>> hostsByKey = Collections
        .synchronizedMap(new HashMap<String, List<ConfigEntry>>());

    public static String getApiHost() {
        return apiHost;
    }

    public static String getSecondaryHost() {
        return blankHostA;
    }

    public static String getCfgHost() {
        return cfgHost;
    }

    public static String getWxrbHost() {
        return blankHostD;
    }

    private HostConfig() {
        initHosts();
    }

    public void initHosts() {
        parseHosts(getApiHost(), "https://api.service.example;http://203.0.113.11;http://203.0.113.12");
        parseHosts(getSecondaryHost(), "");
        parseHosts(getCfgHost(), "https://cfg.service.example;http://cfg.service.example;http://203.0.113.13");
        parseHosts(getWxrbHost(), "https://web.service.example;http://203.0.113.14");
    }

    public static HostConfig getInstance() {
        return HostHolder.instance;
    }

    /**
     * A null or empty key returns null, as does a key with no parsed entries.
     */
    public List<ConfigEntry> getHostList(String key) {
        return TextUtils.isEmpty(key) ? null : hostsByKey.get(key);
    }

    /**
     * Splits on semicolons and drops empty pieces; for example, "a;;b;" yields two entries. A
     * string with no usable piece leaves any earlier list for the key in place.
     */
    private void parseHosts(String key, String hostStr) {
        if (!TextUtils.isEmpty(hostStr)) {
            String[] splits = hostStr.split(separator);
            List<ConfigEntry> entries = new ArrayList<>();
            for (int i = 0; i < splits.length; i++) {
                if (!TextUtils.isEmpty(splits[i])) {
                    entries.add(new ConfigEntry(splits[i]));
                }
            }
            if (!entries.isEmpty()) {
                hostsByKey.put(key, entries);
            }
        }
    }

    /**
     * The holder class defers building the instance and parsing the hosts until getInstance is
     * first called.
     */
    private static class HostHolder {
        static HostConfig instance = new HostConfig();
    }
}
