/*
 * Execute always ends in NullPointerException, since Java's throw null raises one when the thrown
 * value is null.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.nullpointer;

import com.brimemex.android.library.crashsdk.javacrash.test.Crasher;

public class NullPointerCrasher implements Crasher {

    @Override
    public void execute() {
        throw null;
    }
}
