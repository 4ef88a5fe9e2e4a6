package com.wellevia.one.global.bean;

/**
 * Emulator check result. Filled by a JSON round trip from the analytics SDK's emulator info, so names follow it.
 */
public class EmulatorData {
    private boolean emulator;
    private String emulatorName;

    public boolean isEmulator() {
        return emulator;
    }

    public void setEmulator(boolean emulator) {
        this.emulator = emulator;
    }

    public String getEmulatorName() {
        return emulatorName;
    }

    public void setEmulatorName(String emulatorName) {
        this.emulatorName = emulatorName;
    }
}
