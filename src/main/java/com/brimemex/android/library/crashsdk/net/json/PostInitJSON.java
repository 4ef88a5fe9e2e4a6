/*
 * Holds thirty values in a mutable object: twenty-six strings, a long timestamp and the ints
 * timeZone, orientation and root. These include all nineteen fields of DeviceInfoJSON under the
 * same names and types, plus deviceIp. Each field has a plain setter and getter with no checks or
 * conversion, and a new instance starts with strings null and numbers zero. deviceIp can be set
 * and read back, but it plays no part in equals, hashCode or toString, so two instances that
 * differ only there are equal and print alike. Any setter may be called in any order before
 * reading.
 */
package com.brimemex.android.library.crashsdk.net.json;

import java.util.Objects;

/**
 * Being final, the getClass comparison in equals matches only PostInitJSON instances and behaves
 * as instanceof would.
 */
public final class PostInitJSON {
    private String appId;
    /**
     * A long, so it compares and hashes by value. It starts at 0 until setTimestamp runs, and no
     * unit is enforced here.
     */
    private long timestamp;
    /**
     * Stored exactly as given; nothing in this class computes or checks it from the other fields.
     */
    private String sign;
    /**
     * An int with no range check; 0 is both its starting value and a value a caller may set.
     */
    private int timeZone;
    private String processName;
    private  String sdkVersion;
    private String packageName;
    private String appVersion;
    private String channel;
    private String subChannel;
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String deviceSys;
    private String deviceName;
    /**
     * The single field left out of equals, hashCode and toString, so it can only be read back
     * through getDeviceIp.
     */
    private String deviceIp;
    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String batteryFree;
    /**
     * orientation and root, like their counterparts in DeviceInfoJSON, are ints that start at 0
     * and are not range-checked.
     */
    private int orientation;
    private String screenResolution;
    private String language;
    private String country;
    private String arch;
    private String osType;
    private String netType;
    private int root;

    /**
     * The last field compared in equals and the last one listed in hashCode and toString.
     */
    private String rom;

    /**
     * Returns true at once for the same reference and false for null or another class, then
     * compares the remaining fields one by one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PostInitJSON that = (PostInitJSON) o;
        // Every String goes through Objects.equals, so a null on either instance compares without
        // throwing. The check stops at the first mismatch, and
        // the numeric timestamp and timeZone are tested first.
        return timestamp == that.timestamp &&
                timeZone == that.timeZone &&
                Objects.equals(appId, that.appId) &&
                Objects.equals(sign, that.sign) &&
                Objects.equals(processName, that.processName) &&
                Objects.equals(sdkVersion, that.sdkVersion) &&
                Objects.equals(packageName, that.packageName) &&
                Objects.equals(appVersion, that.appVersion) &&
                Objects.equals(channel, that.channel) &&
                Objects.equals(subChannel, that.subChannel) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(deviceType, that.deviceType) &&
                Objects.equals(deviceModel, that.deviceModel) &&
                Objects.equals(deviceSys, that.deviceSys) &&
                Objects.equals(deviceName, that.deviceName) &&
                Objects.equals(diskTotal, that.diskTotal) &&
                Objects.equals(diskFree, that.diskFree) &&
                Objects.equals(ramTotal, that.ramTotal) &&
                Objects.equals(ramFree, that.ramFree) &&
                Objects.equals(batteryFree, that.batteryFree) &&
                orientation == that.orientation &&
                Objects.equals(screenResolution, that.screenResolution) &&
                Objects.equals(language, that.language) &&
                Objects.equals(country, that.country) &&
                Objects.equals(arch, that.arch) &&
                Objects.equals(osType, that.osType) &&
                Objects.equals(netType, that.netType) &&
                root == that.root &&
                Objects.equals(rom, that.rom);
    }

    /**
     * Each getter returns the stored value as is, which may be null for any string that was never
     * set.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getArch() {
        return arch;
    }

    public String getBatteryFree() {
        return batteryFree;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDiskFree() {
        return diskFree;
    }

    public String getDiskTotal() {
        return diskTotal;
    }

    public String getLanguage() {
        return language;
    }

    public String getNetType() {
        return netType;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public String getRamFree() {
        return ramFree;
    }

    public String getRamTotal() {
        return ramTotal;
    }

    public String getRom() {
        return rom;
    }

    public int getRoot() {
        return root;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSign() {
        return sign;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public int getTimeZone() {
        return timeZone;
    }

    /**
     * Returns 0 if setTimestamp was never called.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Any setter other than setDeviceIp changes the hash. An instance therefore should not be
     * altered while it sits in a HashSet or serves as a HashMap key, or lookups for it may fail.
     */
    @Override
    public int hashCode() {
        // Covers the same twenty-nine fields as equals, leaving out deviceIp. Objects.hash accepts
        // nulls, so hashCode never throws. Keep both lists in step when
        // adding a field.
        return Objects.hash(appId, timestamp, sign, timeZone, processName, sdkVersion, packageName, appVersion, channel, subChannel, deviceId, deviceType, deviceModel, deviceSys, deviceName, diskTotal, diskFree, ramTotal, ramFree, batteryFree, orientation, screenResolution, language, country, arch, osType, netType, root, rom);
    }

    /**
     * Setters overwrite their field with whatever is passed, null or empty included, and leave
     * every other field untouched.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setBatteryFree(String batteryFree) {
        this.batteryFree = batteryFree;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Updating deviceIp leaves the results of equals, hashCode and toString unchanged.
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiskFree(String diskFree) {
        this.diskFree = diskFree;
    }

    public void setDiskTotal(String diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setRamFree(String ramFree) {
        this.ramFree = ramFree;
    }

    public void setRamTotal(String ramTotal) {
        this.ramTotal = ramTotal;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRoot(int root) {
        this.root = root;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    /**
     * Any int is stored; equals compares timeZone before any string field.
     */
    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Accepts any long, negative values included.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Prints twenty-nine fields, with deviceIp absent. Strings, and also orientation and root, are
     * wrapped in single quotes, while timestamp and timeZone print bare. For example, orientation
     * 1, root 0 and timeZone 8 appear as orientation='1', root='0' and timeZone=8. A null appId
     * appears as appId='null', the same as the text "null".
     */
    @Override
    public String toString() {
        return "PostInitJSON{" +
                "appId='" + appId + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", timeZone=" + timeZone +
                ", processName='" + processName + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", channel='" + channel + '\'' +
                ", subChannel='" + subChannel + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation='" + orientation + '\'' +
                ", screenResolution='" + screenResolution + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", arch='" + arch + '\'' +
                ", osType='" + osType + '\'' +
                ", netType='" + netType + '\'' +
                ", root='" + root + '\'' +
                ", rom='" + rom + '\'' +
                '}';
    }
}
