package com.wellevia.component.dl;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's deep-link component SDK (com.wellevia.component.dl, absent here):
 * keeps the data of received links per sub id. getData with once=true hands a value out a single
 * time. No link source is wired in this build; putData stands for a link arriving.
 */
public final class DLComponent {
    private static final Map<String, String> DATA = new HashMap<>();

    private DLComponent() {
    }

    public static synchronized void putData(String subId, String value) {
        DATA.put(subId, value);
    }

    public static synchronized String getData(String subId, boolean once) {
        return once ? DATA.remove(subId) : DATA.get(subId);
    }
}
