/*
 * Exhausts the heap until the VM throws OutOfMemoryError.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.outofmemory;

import com.brimemex.android.library.crashsdk.javacrash.test.Crasher;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash example with {@link java.lang.OutOfMemoryError}
 * */
public class OutOfMemoryCrasher implements Crasher {

    @Override
    public void execute() {
        // The list stays reachable for the whole loop, so no Filler can be collected and the loop
        // ends only by throwing.
        List<Filler> list = new ArrayList<>();
        while (true) {
            list.add(new Filler());
        }
    }

    static class Filler {

    }

}
