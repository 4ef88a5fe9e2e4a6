/*
 * Holds one IP lookup result as seven independent String fields with getters and setters and no
 * parsing or checks.
 */
package com.wellevia.one.global.bean;

/**
 * Location looked up from an IP address.
 */
public class IpLocationInfo {
    /**
     * No field depends on another: setting ip does not fill the location fields, and country and
     * countryCode can disagree because nothing here links them.
     */
    private String ip;
    private String country;
    private String countryCode;
    private String region;
    private String city;
    private String cityCode;
    /**
     * attribution is free text kept beside the structured fields. Like the rest, it is null until
     * set.
     */
    private String attribution;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAttribution() {
        return attribution;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }
}
