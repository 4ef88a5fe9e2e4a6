/*
 * Holds nineteen values about a device in a mutable object: seventeen strings, plus orientation
 * and root as ints. Each value has a public setter and getter, and nothing is checked or converted
 * on the way in or out. equals, hashCode and toString are all computed from every one of the
 * nineteen fields, so two instances filled by the same setter calls compare equal and hash alike.
 * A new instance starts with every string null and both ints at zero, since no constructor is
 * declared.
 */
package com.brimemex.android.library.crashsdk.net.json;

import java.util.Objects;

/**
 * Being final, the class has no subclasses, so the getClass test in equals behaves the same as an
 * instanceof test would.
 */
public final class DeviceInfoJSON {
    /**
     * Every string field starts null until its setter runs, and equals and hashCode treat two
     * nulls as equal.
     */
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String deviceSys;
    private String deviceName;
    /**
     * Disk, RAM and battery amounts are kept as strings, so no unit, format or numeric range is
     * enforced here; "1024" and "1 KB" are simply different values.
     */
    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String batteryFree;
    /**
     * An int that stays 0 until set, so an unset orientation cannot be told apart from one set to
     * 0.
     */
    private int orientation;
    private String screenResolution;
    private String language;
    private String country;
    private String arch;
    private String osType;
    private String netType;
    /**
     * Also an int that starts at 0, and its setter does no range check.
     */
    private int root;
    private String rom;

    /**
     * Returns true at once for the same reference and false for null or any other class. It then
     * compares the two ints first and each string through Objects.equals, stopping at the first
     * field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfoJSON that = (DeviceInfoJSON) o;
        return orientation == that.orientation &&
                root == that.root &&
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
                Objects.equals(screenResolution, that.screenResolution) &&
                Objects.equals(language, that.language) &&
                Objects.equals(country, that.country) &&
                Objects.equals(arch, that.arch) &&
                Objects.equals(osType, that.osType) &&
                Objects.equals(netType, that.netType) &&
                Objects.equals(rom, that.rom);
    }

    /**
     * Each getter returns the stored value unchanged, null included.
     */
    public String getArch() {
        return arch;
    }

    public String getBatteryFree() {
        return batteryFree;
    }

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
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

    /**
     * Hashes the same nineteen fields that equals compares, so equal instances hash alike.
     * Changing any field after the object is placed in a HashSet or used as a HashMap key changes
     * its hash, and lookups for it may then fail.
     */
    @Override
    public int hashCode() {
        return Objects.hash(deviceId, deviceType, deviceModel, deviceSys, deviceName, diskTotal, diskFree, ramTotal, ramFree, batteryFree, orientation, screenResolution, language, country, arch, osType, netType, root, rom);
    }

    /**
     * Setters accept any value, null and empty strings included, and overwrite the earlier one.
     */
    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setBatteryFree(String batteryFree) {
        this.batteryFree = batteryFree;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    /**
     * Lists all nineteen fields, with strings in single quotes and the ints bare. A null string
     * prints as 'null', the same as the text "null". For example, deviceId "a1" and root 1 give
     * deviceId='a1' and root=1.
     */
    @Override
    public String toString() {
        return "DeviceInfoJSON{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", screenResolution='" + screenResolution + '\'' +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", arch='" + arch + '\'' +
                ", osType='" + osType + '\'' +
                ", netType='" + netType + '\'' +
                ", root=" + root +
                ", rom='" + rom + '\'' +
                '}';
    }
}
