/*
 * Builds a string-to-sign for an OkHttp request by hashing a canonical text of method, path,
 * sorted query and sorted headers, framed by the credential scope. Header and parameter names are
 * chosen on the first buildStringToSign call and kept, and the first request's headers are cached,
 * so one instance follows the first request it signs. setCredentialScope must come first;
 * getSignedHeaders and getSignedParams read names recorded while building.
 */
package com.wellevia.qcloud.signature;

import android.text.TextUtils;

import com.one.networksdk.utils.Logger;
import com.wellevia.qcloud.core.util.StringUtils;
import com.wellevia.qcloud.core.util.UrlUtils;

import java.net.URL;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Request;

public class RequestSigner {

    /**
     * Names to sign; filled only while empty, so they come from the first request and are reused
     * afterward.
     */
    private Set<String> headerNames = new HashSet<String>();
    private Set<String> paramNames = new HashSet<String>();
    private String credentialScope;

    /**
     * Lowercased names actually written into the canonical text; never cleared, so they accumulate
     * across calls.
     */
    private Set<String> signedHeaders = new HashSet<String>();
    private Set<String> signedParams = new HashSet<String>();
    /**
     * Header multimap of the first request; once set, later calls sign these values instead of the
     * current request's.
     */
    private Map<String, List<String>> cachedHeaders;

    String getSignedHeaders() {
        return joinSorted(signedHeaders);
    }

    @SuppressWarnings("JavaDoc")
    public <T extends Object> String buildStringToSign(Request request) {

        if (request == null) {
            return null;
        }

        // Copied into a modifiable list; remove uses equals, so only the exact spelling User-Agent
        // is dropped.
        List<String> headersToSign = new LinkedList<String>(request.headers().names());
        headersToSign.remove("User-Agent");

        if (headerNames.size() < 1) {
            for (String str : headersToSign) {
                headerNames.add(str);
            }
        }

        // The api_service_name header is never signed
        if (headerNames.contains("api_service_name")) {
            headerNames.remove("api_service_name");
        }

        if (paramNames.size() < 1) {
            Map<String, List<String>> queryParams = UrlUtils.getQueryParameters(request.url().url());
            paramNames.addAll(queryParams.keySet());
        }

        // Layout so far: method in lower case, encoded path and canonical query, each ending in a
        // newline; the header text and a newline follow.
        StringBuilder signText = new StringBuilder(request.method().toLowerCase()).append("\n")
                .append(UrlUtils.encodePath(request.url().url().getPath())).append("\n")
                .append(buildCanonicalQuery(request.url().url(), paramNames, signedParams)).append("\n");

        Map<String, List<String>> headers = this.cachedHeaders;
        if (this.cachedHeaders == null) {
            headers = request.headers().toMultimap();
        }

        this.cachedHeaders = headers;

        String headerString = "";
        if (headers != null) {
            headerString = buildCanonicalHeaders(headers, headerNames, signedHeaders);
        }
        Logger.d("headerString="+headerString);

        signText.append(headerString).append("\n");

        // The result is the string-to-sign, not a signature, since no key is applied here. A
        // credentialScope left unset appears as the text null through string concatenation.
        String signString = "sha1\n" + credentialScope + "\n" + CryptoUtils.toHex(CryptoUtils.sha1(signText.toString())) + "\n";

        return signString;
    }

    /**
     * Emits name=value pairs for each selected name present in the URL, sorted and joined with
     * '&', and records each emitted name in realparamNames.
     */
    private String buildCanonicalQuery(URL url, Set<String> w2sparamNames, Set<String> realparamNames) {
        StringBuilder builder = new StringBuilder();

        List<String> list = new LinkedList<String>();
        // Names are encoded before lowercasing; if encoding changes a name, the lookup below finds
        // no raw key and the name is left out.
        for (String str : w2sparamNames)
            list.add(UrlUtils.encode(str).toLowerCase());

        // Plain String order on the lowercased names; for example Size and a sort as a, size.
        Collections.sort(list, new Comparator() {
            public int comparestrings(String t1, String t2) {
                return t1.compareTo(t2);
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                return comparestrings((String) obj1, (String) obj2);
            }
        });
        Map<String, List<String>> queryParams = UrlUtils.getQueryValues(url);

        Set<String> queryParamKeys = queryParams.keySet();
        // The lowercase-to-raw map makes matching case-insensitive; raw keys differing only by
        // case collapse to whichever is put last.
        Map<String, String> mappedKeysToRawKeys = new HashMap<String, String>();
        for (String key : queryParamKeys) {
            mappedKeysToRawKeys.put(key.toLowerCase(), key);
        }

        boolean first = true;
        for (String item : list) {
            String rawkey = mappedKeysToRawKeys.get(item);
            final List<String> values = queryParams.get(rawkey);
            if (values == null) {
                continue;
            }

            for (String value : values) {
                if (!first) {
                    builder.append('&');
                }

                realparamNames.add(item.toLowerCase());

                builder.append(item.toLowerCase());
                builder.append('=');

                // A null or empty value still writes name= with nothing after it.
                if (!TextUtils.isEmpty(value))
                    builder.append(UrlUtils.encode(value));

                first = false;
            }
        }
        return builder.toString();
    }

    /**
     * Same canonical form as the query: selected headers present in the map, sorted, lowercased,
     * values encoded and joined with '&'.
     */
    private String buildCanonicalHeaders(Map<String, List<String>> headers, Set<String> headerToSign,
            Set<String> realHeaders) {
        StringBuilder builder = new StringBuilder();
        List<String> headerkeys = new LinkedList<String>();
        for (String str : headerToSign)
            headerkeys.add(UrlUtils.encode(str).toLowerCase());

        Collections.sort(headerkeys, new Comparator() {
            public int comparestrings(String t1, String t2) {
                return t1.compareTo(t2);
            }

            @Override
            public int compare(Object obj1, Object obj2) {
                return comparestrings((String) obj1, (String) obj2);
            }
        });

        Set<String> mapkeys = headers.keySet();
        Map<String, String> mappedKeysToRawKeys = new HashMap<String, String>();
        for (String key : mapkeys)
            mappedKeysToRawKeys.put(key.toLowerCase(), key);

        boolean first = true;
        for (String item : headerkeys) {
            String rawkey = mappedKeysToRawKeys.get(item);
            final List<String> values = headers.get(rawkey);
            if (values == null)
                continue;

            for (String value : values) {
                if (!first) {
                    builder.append('&');
                }

                realHeaders.add(item.toLowerCase());

                builder.append(item.toLowerCase());
                builder.append('=');
                if (!TextUtils.isEmpty(value))
                    builder.append(UrlUtils.encode(value));
                first = false;
            }
        }

        return builder.toString();
    }

    private String joinSorted(Set<String> params) {

        // A null set gives an empty string; otherwise names come out in ascending order joined by
        // ';', so content-type and host give content-type;host.
        if (params == null) {
            return "";
        }

        TreeSet pns = new TreeSet<String>(params);
        StringBuilder builder = new StringBuilder();
        String join = ";";

        Iterator it = pns.iterator();
        while (it.hasNext()) {
            if (!StringUtils.isEmpty(builder.toString())) {
                builder.append(join);
            }

            String header = (String) it.next();
            builder.append(header);
        }

        return builder.toString();
    }

    void setCredentialScope(String scope) {
        this.credentialScope = scope;
    }

    String getSignedParams() {
        return joinSorted(this.signedParams);
    }
}
