package com.wellevia.dfga.sdk.bean;

/**
 * Stand-in for the DFGA analytics SDK's (the maker's separate SDK, absent) emulator check result.
 * Its callers only pass it on through a JSON round trip, so it holds no more than the verdict.
 */
public class EmulatorInfo {
    private boolean isEmulator;

    public EmulatorInfo(boolean isEmulator) {
        this.isEmulator = isEmulator;
    }
}
