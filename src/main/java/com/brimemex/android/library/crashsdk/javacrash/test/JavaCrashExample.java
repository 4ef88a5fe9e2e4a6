/*
 * Turns a requested crash type into a real crash on the calling thread. The INSTANCE singleton's
 * crash method switches on JavaCrashType, and each private helper builds a fresh Crasher and runs
 * its execute. JavaCrashType also carries a string label for each constant.
 */
package com.brimemex.android.library.crashsdk.javacrash.test;

import com.brimemex.android.library.crashsdk.javacrash.test.nullpointer.NullPointerCrasher;
import com.brimemex.android.library.crashsdk.javacrash.test.outofmemory.OutOfMemoryCrasher;
import com.brimemex.android.library.crashsdk.javacrash.test.proxy.ProxyCrasher;

public enum JavaCrashExample {
    INSTANCE;

    private void noop(){

    }
    /**
     * Crash with Null Pointer Exception
     */
    private void throwNullPointer() {
        NullPointerCrasher crasher = new NullPointerCrasher();
        crasher.execute();
    }

    /**
     * Crash with Undeclared Throwable Exception
     */
    private void throwUndeclared() {
        ProxyCrasher crasher = new ProxyCrasher();
        crasher.execute();
    }

    /**
     * Crash with Out of Memory Exception
     */
    private void throwOutOfMemory() {
        OutOfMemoryCrasher crasher = new OutOfMemoryCrasher();
        crasher.execute();
    }

    /**
     * A null crashType throws NullPointerException at the switch. INVOCATION_TARGET_EXCEPTION
     * reaches no crasher: it calls the empty noop and falls into default, so crash returns
     * normally for it.
     */
    public void crash(JavaCrashType crashType) {
        switch (crashType) {
            case NULL_POINTER_EXCEPTION:
                this.throwNullPointer();
                break;
            case UNDECLARED_THROWABLE_EXCEPTION:
                this.throwUndeclared();
                break;
            case OUT_OF_MEMORY_EXCEPTION:
                this.throwOutOfMemory();
                break;
            case INVOCATION_TARGET_EXCEPTION: // default noop
                this.noop();
            default:
                break;
        }
    }

    public enum JavaCrashType {
        INVOCATION_TARGET_EXCEPTION("INVOCATION_TARGET_EXCEPTION"),
        UNDECLARED_THROWABLE_EXCEPTION("UNDECLARED_THROWABLE_EXCEPTION"),
        NULL_POINTER_EXCEPTION("NULL_POINTER_EXCEPTION"),
        OUT_OF_MEMORY_EXCEPTION("OUT_OF_MEMORY_EXCEPTION");

        /**
         * Holds the same text as the constant's own name, e.g. NULL_POINTER_EXCEPTION.getName()
         * returns "NULL_POINTER_EXCEPTION".
         */
        private final String name;

        JavaCrashType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

}
