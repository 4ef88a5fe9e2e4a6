/*
 * Lists the three crash kinds, each with a directory name, a file suffix and an integer code.
 */
package com.brimemex.android.library.crashsdk.sys;

public enum  CrashType {
    /**
     * The codes are 2, 4 and 1, each a distinct single bit, so they can be combined and tested as
     * a mask.
     */
    JAVACRASH("javaCrash", ".crash", 0b10),
    NATIVECRASH("nativeCrash", ".dmp", 0b100),
    ANRCRASH("anrCrash", ".anr", 1);

    private String mCrashDirName;
    private int mCrashType;
    private String mCrashSuffix;


    CrashType(String crashDirName, String crashSuffix, int crashType) {
        this.mCrashDirName = crashDirName;
        this.mCrashSuffix = crashSuffix;
        this.mCrashType = crashType;
    }

    public String getCrashDirName() {
        return mCrashDirName;
    }


    public String getCrashSuffix() {
        return mCrashSuffix;
    }

    public int getCrashType() {
        return mCrashType;
    }
}
