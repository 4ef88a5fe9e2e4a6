/*
 * Wraps a single map of string keys to string values in a mutable holder whose equals, hashCode
 * and toString are all taken from that map.
 */
package com.brimemex.android.library.crashsdk.net.json;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Objects;

public
class GuidJSON {

    private Map<String, String> guid;

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GuidJSON guidJSON = (GuidJSON) o;
        // Equality compares the map contents, so two instances holding equal maps are equal.
        return Objects.equals(guid, guidJSON.guid);
    }

    public Map<String, String> getGuid() {
        return guid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(guid);
    }

    /**
     * Keeps the caller's map object itself, not a copy, so later changes to that map also change
     * this instance's equality and hash.
     */
    public void setGuid(Map<String, String> guid) {
        this.guid = guid;
    }

    @Override
    public String toString() {
        return "GuidJSON{" +
                "guid=" + guid +
                '}';
    }
}
