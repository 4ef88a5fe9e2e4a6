/*
 * Read-only answer of an IP location lookup: several country forms, province, city and the IP
 * itself, all strings that stay null when unset.
 */
package com.wellevia.global.core.bean;

/**
 * Location of the client IP as the server sees it.
 */
public class IpLocationResult {

    /**
     * Two separate country strings; this class does not relate or check them.
     */
    private String countryCode;
    private String countryAbbr;
    private String country;
    private String province;
    private String city;
    private String ip;

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getIp() {
        return ip;
    }
}
