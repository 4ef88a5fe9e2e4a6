package s;

import java.util.HashMap;

/**
 * Stand-in for the config cache of the outside overseas pay SDK (obfuscated, absent here): the
 * config values its server would send, by key; none is fetched here, so it stays empty.
 */
public class ConfigCache {

    private static final ConfigCache INSTANCE = new ConfigCache();

    public HashMap<String, String> values = new HashMap<>();

    public static ConfigCache getInstance() {
        return INSTANCE;
    }
}
