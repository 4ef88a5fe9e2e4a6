package com.brimemex.onefunction.open.bean;

/**
 * The location of an IP address; the field names are those of the game's IpLocationInfo, into
 * which it is converted by JSON. Only the address is known without a location service.
 */
public class UserIpInfo {
    private String ip;

    public void setIp(String ip) {
        this.ip = ip;
    }
}
