package com.wellevia.qcloud.signature;

import android.text.TextUtils;

import java.util.Arrays;

public class Endpoint {

    public final String           scheme;

    public final String           host;
    public final String           port;
    public final String           path;

    /**
     * All fields are null, so equals matches any Endpoint whose four fields are all null.
     */
    static final Endpoint         EMPTY = new Endpoint(null, null, null, null);

    public Endpoint[] toArray() {
        return asArray(this);
    }

    /**
     * Returns the varargs array itself; no copy is made.
     */
    public static Endpoint[] asArray(Endpoint... endpoints) {
        return endpoints;
    }

    /**
     * constructs new {@code Endpoint}.
     *
     * @param scheme
     *            the scheme to use.
     * @param host
     *            the hostname to use.
     * @param port
     *            the port to use.
     * @param path
     *            the path to use, stored without a leading slash.
     */
    public Endpoint(String scheme, String host, String port, String path) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;

        // Only one leading slash is stripped: "/a/b" becomes "a/b", while "//a" becomes "/a".
        if (path != null && !path.isEmpty() && path.charAt(0) == '/')
            this.path = path.substring(1);
        else
            this.path = path;
    }

    /**
     * Compares all four fields with null-aware equality; any non-Endpoint argument, including
     * null, gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Endpoint)) {
            return false;
        }
        Endpoint e = (Endpoint) o;
        return (TextUtils.equals(scheme, e.scheme)
               && TextUtils.equals(host, e.host) && TextUtils.equals(path, e.path)
               && TextUtils.equals(port, e.port) );
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { scheme, host, port, path });
    }
}
