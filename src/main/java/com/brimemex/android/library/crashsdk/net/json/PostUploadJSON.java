/*
 * A plain mutable bean that holds the fields of one crash report, judging by its name the input of
 * an upload POST, with a get and set method for each of its 39 fields. Callers fill it through the
 * setters and read it back through the getters. Equality, hashing and the string form each cover
 * every field. The accessors do no checks or conversion, so any value, null included, is stored
 * and returned as given.
 */
package com.brimemex.android.library.crashsdk.net.json;

import java.util.Objects;

/**
 * PostUpload POST时的Input JSON
 */
public final class PostUploadJSON {

	/**
	 * appId is the only String field that toString prints without surrounding quotes.
	 */
	private String appId;
	private String appVersion;
	private String arch;
	private String batteryFree;
	private String channel;
	private String cosFileUrl;
	private String country;
	/**
	 * Boxed Long, so unlike the primitive timestamp it can hold null. An unset crashTimestamp
	 * stays null, while an unset timestamp reads as 0.
	 */
	private Long crashTimestamp;
	/**
	 * Primitive int fields such as crashType, orientation, root and timeZone default to 0 when
	 * never set. A zero here cannot be told apart from an explicit 0.
	 */
	private int crashType;
	private String deviceId;
	private String deviceIp;
	private String deviceModel;
	private String deviceName;
	private String deviceSys;
	private String deviceType;
	private String diskFree;
	private String diskTotal;
	private String extraInfo;
	private String extraFilePath;
	private String guid;
	private String language;
	private String logcat;
	private String netType;
	private int orientation;
	private String osType;
	private String packageName;
	private String processName;
	/**
	 * processUpTime and timestamp are primitive longs, so they default to 0 and can never be null.
	 */
	private long processUpTime;
	private String ramFree;
	private String ramTotal;
	private String ramUsage;
	private String rom;
	/**
	 * root is kept as an int, not a boolean. Its values are whatever the caller passes, with no
	 * range check.
	 */
	private int root;
	private String screenResolution;
	private String sdkVersion;
	private String sign;
	private String subChannel;
	private int timeZone;
	private long timestamp;

	/**
	 * 属性比较器
	 */
	@Override
	public boolean equals(Object o) {
		// Identity shortcut: comparing an instance with itself returns true before any field is
		// read.
		if (this == o) return true;
		// Null yields false. The exact-class test also rejects any object of another type; since
		// the class is final, no subclass can reach this point.
		if (o == null || getClass() != o.getClass()) return false;
		PostUploadJSON that = (PostUploadJSON) o;
		// The six primitive fields are compared first with ==, so a mismatch there ends the &&
		// chain before any Objects.equals call. Reference fields, including the boxed
		// crashTimestamp, go through Objects.equals, so two nulls count as equal and null against
		// a value counts as unequal. All 39 fields take part, matching hashCode.
		return Objects.equals(appId, that.appId) &&
				crashType == that.crashType &&
				orientation == that.orientation &&
				processUpTime == that.processUpTime &&
				root == that.root &&
				timeZone == that.timeZone &&
				timestamp == that.timestamp &&
				Objects.equals(appVersion, that.appVersion) &&
				Objects.equals(arch, that.arch) &&
				Objects.equals(batteryFree, that.batteryFree) &&
				Objects.equals(channel, that.channel) &&
				Objects.equals(cosFileUrl, that.cosFileUrl) &&
				Objects.equals(country, that.country) &&
				Objects.equals(crashTimestamp, that.crashTimestamp) &&
				Objects.equals(deviceId, that.deviceId) &&
				Objects.equals(deviceIp, that.deviceIp) &&
				Objects.equals(deviceModel, that.deviceModel) &&
				Objects.equals(deviceName, that.deviceName) &&
				Objects.equals(deviceSys, that.deviceSys) &&
				Objects.equals(deviceType, that.deviceType) &&
				Objects.equals(diskFree, that.diskFree) &&
				Objects.equals(diskTotal, that.diskTotal) &&
				Objects.equals(extraInfo, that.extraInfo) &&
				Objects.equals(extraFilePath, that.extraFilePath) &&
				Objects.equals(guid, that.guid) &&
				Objects.equals(language, that.language) &&
				Objects.equals(logcat, that.logcat) &&
				Objects.equals(netType, that.netType) &&
				Objects.equals(osType, that.osType) &&
				Objects.equals(packageName, that.packageName) &&
				Objects.equals(processName, that.processName) &&
				Objects.equals(ramFree, that.ramFree) &&
				Objects.equals(ramTotal, that.ramTotal) &&
				Objects.equals(ramUsage, that.ramUsage) &&
				Objects.equals(rom, that.rom) &&
				Objects.equals(screenResolution, that.screenResolution) &&
				Objects.equals(sdkVersion, that.sdkVersion) &&
				Objects.equals(sign, that.sign) &&
				Objects.equals(subChannel, that.subChannel);
	}

	/**
	 * Each getter returns the stored field directly. The String getters and getCrashTimestamp may
	 * therefore return null if the matching setter was never called or was given null.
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

	public String getCosFileUrl() {
		return cosFileUrl;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Returns the boxed value. Unboxing it to a long in caller code throws NullPointerException
	 * when it was never set.
	 */
	public Long getCrashTimestamp() {
		return crashTimestamp;
	}

	public int getCrashType() {
		return crashType;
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

	public String getExtraFilePath() {
		return extraFilePath;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getGuid() {
		return guid;
	}

	public String getLanguage() {
		return language;
	}

	public String getLogcat() {
		return logcat;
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

	public long getProcessUpTime() {
		return processUpTime;
	}

	public String getRamFree() {
		return ramFree;
	}

	public String getRamTotal() {
		return ramTotal;
	}

	public String getRamUsage() {
		return ramUsage;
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

	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public int hashCode() {
		// Hashes the same 39 fields that equals compares, so equal objects get equal hashes.
		// Objects.hash boxes the primitives into a new varargs array on every call. Because every
		// field is settable, changing one after the object is placed in a hash-based collection
		// changes this value.
		return Objects.hash(appId, appVersion, arch, batteryFree, channel, cosFileUrl, country, crashTimestamp, crashType, deviceId, deviceIp, deviceModel, deviceName, deviceSys, deviceType, diskFree, diskTotal, extraInfo, extraFilePath, guid, language, logcat, netType, orientation, osType, packageName, processName, processUpTime, ramFree, ramTotal, ramUsage, rom, root, screenResolution, sdkVersion, sign, subChannel, timeZone, timestamp);
	}

	/**
	 * Setters assign without validation or trimming, so null, empty or malformed values are
	 * accepted and later show up unchanged in equals, hashCode and toString.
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

	public void setCosFileUrl(String cosFileUrl) {
		this.cosFileUrl = cosFileUrl;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Accepts null, which clears the crash time back to its unset state. Passing a primitive long
	 * autoboxes it.
	 */
	public void setCrashTimestamp(Long crashTimestamp) {
		this.crashTimestamp = crashTimestamp;
	}

	/**
	 * No check limits crashType to any set of values. Any int is stored.
	 */
	public void setCrashType(int crashType) {
		this.crashType = crashType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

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

	public void setExtraFilePath(String extraFilePath) {
		this.extraFilePath = extraFilePath;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLogcat(String logcat) {
		this.logcat = logcat;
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

	public void setProcessUpTime(long processUpTime) {
		this.processUpTime = processUpTime;
	}

	public void setRamFree(String ramFree) {
		this.ramFree = ramFree;
	}

	public void setRamTotal(String ramTotal) {
		this.ramTotal = ramTotal;
	}

	public void setRamUsage(String ramUsage) {
		this.ramUsage = ramUsage;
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

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Takes a primitive, so there is no way to mark timestamp as unset other than writing 0.
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes, except appId, and the numbers are not. A null
		// String therefore prints as the quoted text null: with appVersion unset the output
		// contains appVersion='null', while a null appId prints as appId=null. Every field is
		// included, logcat too, so the result can be as long as all the field values combined.
		return "PostUploadJSON{" +
				"appId=" + appId +
				", appVersion='" + appVersion + '\'' +
				", arch='" + arch + '\'' +
				", batteryFree='" + batteryFree + '\'' +
				", channel='" + channel + '\'' +
				", cosFileUrl='" + cosFileUrl + '\'' +
				", country='" + country + '\'' +
				", crashTimestamp=" + crashTimestamp +
				", crashType=" + crashType +
				", deviceId='" + deviceId + '\'' +
				", deviceIp='" + deviceIp + '\'' +
				", deviceModel='" + deviceModel + '\'' +
				", deviceName='" + deviceName + '\'' +
				", deviceSys='" + deviceSys + '\'' +
				", deviceType='" + deviceType + '\'' +
				", diskFree='" + diskFree + '\'' +
				", diskTotal='" + diskTotal + '\'' +
				", extraInfo='" + extraInfo + '\'' +
				", extraFilePath='" + extraFilePath + '\'' +
				", guid='" + guid + '\'' +
				", language='" + language + '\'' +
				", logcat='" + logcat + '\'' +
				", netType='" + netType + '\'' +
				", orientation=" + orientation +
				", osType='" + osType + '\'' +
				", packageName='" + packageName + '\'' +
				", processName='" + processName + '\'' +
				", processUpTime=" + processUpTime +
				", ramFree='" + ramFree + '\'' +
				", ramTotal='" + ramTotal + '\'' +
				", ramUsage='" + ramUsage + '\'' +
				", rom='" + rom + '\'' +
				", root=" + root +
				", screenResolution='" + screenResolution + '\'' +
				", sdkVersion='" + sdkVersion + '\'' +
				", sign='" + sign + '\'' +
				", subChannel='" + subChannel + '\'' +
				", timeZone=" + timeZone +
				", timestamp=" + timestamp +
				'}';
	}

}
