/*
 * A plain holder of one log line's fields. All fields are public and mutable, and the constructor
 * fills them at once.
 */
package com.tencent.vasd.entities;

/**
 * One remote log entry, which LogHandler turns into JSON (the field names are its keys).
 */
public class LogEntity {
    public long time;
    public String level;
    public String fileName;
    /**
     * The source line is held as a string, not as a number.
     */
    public String lineNumber;
    public String methodName;
    public int logType;
    public String message;
    public String tag;
    public String userID;
    public String deviceID;
    public String platform;
    public String extra;

    /**
     * The arguments come in the same order as the fields. Each is assigned as given, with no
     * checks or defaults, so nulls stay null.
     */
    public LogEntity(long time, String level, String fileName, String lineNumber, String methodName, int logType,
                     String message, String tag, String userID, String deviceID, String platform, String extra) {
        this.time = time;
        this.level = level;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.methodName = methodName;
        this.logType = logType;
        this.message = message;
        this.tag = tag;
        this.userID = userID;
        this.deviceID = deviceID;
        this.platform = platform;
        this.extra = extra;
    }
}
