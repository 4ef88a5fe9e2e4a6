/*
 * Tests whether a flag shares any bit with the mask, ignoring an overlap on the sign bit alone.
 */
package com.brimemex.android.library.crashsdk.net;

public class FlagChecker {
    private int mask;
    public FlagChecker(int mask) {
        this.mask = mask;
    }
    public boolean hasFlag(int flag) {
        return (flag & mask) > 0;
    }
}
