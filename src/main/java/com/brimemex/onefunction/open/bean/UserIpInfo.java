package com.brimemex.onefunction.open.bean;

/**
 * The location of an IP address; the field names are those of the game's IpLocationInfo, into
 * which it is converted by JSON. An IP without a known location has the address alone.
 */
public class UserIpInfo {
    private String ip;
    private String country;
    private String countryCode;
    private String region;
    private String city;
    private String cityCode;
    private String attribution;

    public void setIp(String ip) {
        this.ip = ip;
    }
}
