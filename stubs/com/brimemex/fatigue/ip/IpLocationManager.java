package com.brimemex.fatigue.ip;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mainland services' IP location lookup (the maker's SDK and its server, absent),
 * keeping a location per IP in memory ({@link #addIpLocation}): the location of an IP it knows, as
 * JSON with country, countryCode, region, city, cityCode and attribution; none for another IP.
 */
public class IpLocationManager {
    private static final Map<String, String> LOCATIONS = new HashMap<>();

    /** For a test: the location the server knows for an IP, as JSON. */
    public static synchronized void addIpLocation(String ip, String location) {
        LOCATIONS.put(ip, location);
    }

    /** The IP's location as JSON, or null for an IP the server does not know. */
    public static synchronized String getIpLocation(String ip) {
        return LOCATIONS.get(ip);
    }
}
