/*
 * Parses and classifies URL strings by plain text slicing instead of a URI parser. It can look up
 * a query value, turn a query into a map, strip the query, and extract the host of an http URL for
 * the allow-list check. It also tests for an HTML page by file suffix and checks connectivity
 * through ConnectivityManager. Scheme prefixes are matched case-sensitively, and isHtmlUrl accepts
 * only what isWebUrl accepts.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlUtil {
    private static String getHost(String url) {
        String host = "";
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            String urlString = url.replace("http://", "");
            String[] arr = urlString.split("/");
            // Takes the text before the first slash, so a port stays attached to the host and must
            // be listed with that port to match.
            host = arr[0];
        }
        return host;
    }

    public static String getQueryParam(String url, String key) {
        String value = "";

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return value;
        }

        if (!url.contains("?")) {
            return value;
        }

        try {
            // Keeps the text after the first '?'; a '#' fragment is not removed, so it stays in
            // the last parameter's value.
            url = url.substring(url.indexOf('?') + 1);
            String[] params = url.split("&");
            for (String param : params) {
                if (!TextUtils.isEmpty(param) && param.indexOf("=") >= 0) {
                    int index = param.indexOf("=");
                    String name = param.substring(0, index);

                    // There is no break, so with duplicate keys the last occurrence wins: a=1&a=2
                    // gives 2.
                    if (key.equals(name)) {
                        // Splits at the first '=' and returns the value as written, without
                        // URL-decoding.
                        value = param.substring(index + 1);
                    }

                    LogUtil.logDebug(" " + name + ", value = " + value);
                }
            }
        } catch (Exception e) {
            value = "";
            LogUtil.logError(e.toString());
        }

        return value;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only for an active network that reports itself both available and connected.
        return info != null && info.isAvailable() && info.isConnected();
    }

    // http URLs must match one of the given domains; https and file URLs are always allowed.
    public static boolean isAllowedDomain(String url, String[] securityDomains) {
        LogUtil.logDebug("checkDomain url=" + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean isValid = false;
        if (url.startsWith("http://")) {
            String host = getHost(url);
            LogUtil.logDebug(host);
            LogUtil.logDebug("securityDomains = " + securityDomains);
            // An empty host or a null or empty domain list rejects every http URL.
            if (!TextUtils.isEmpty(host) && securityDomains != null && securityDomains.length > 0) {
                for (String domain : securityDomains) {
                    LogUtil.logDebug("domain = " + domain);
                    // Exact, case-sensitive comparison, so a subdomain does not match its parent
                    // domain.
                    if (host.equals(domain)) {
                        isValid = true;
                        break;
                    }
                }
            }
        } else if (url.startsWith("https://") || url.startsWith("file:///")) {
            isValid = true;
        }

        LogUtil.logDebug("isValid = " + isValid);
        return isValid;

    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        try {
            // Uses > 0 rather than >= 0, so a string that starts with '?' gives an empty map.
            if (url.indexOf('?') > 0) {
                String query = url.substring(url.indexOf('?') + 1);
                if (!TextUtils.isEmpty(query)) {
                    String[] items = query.split("&");
                    for (String item : items) {
                        if (!TextUtils.isEmpty(item) && item.indexOf("=") >= 0) {
                            // Splits at the first '=', so a=b=c maps a to b=c; a repeated key
                            // keeps its last value.
                            params.put(item.substring(0, item.indexOf("=")), item.substring(item.indexOf("=") + 1));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A null url throws here and leaves the map empty.
            e.printStackTrace();
        }

        return params;
    }

    public static String getUrlWithoutQuery(String url) {
        String originUrl = "";
        if (TextUtils.isEmpty(url)) {
            return originUrl;
        }
        originUrl = url;
        try {
            if (originUrl.indexOf('?') != -1) {
                // The query is cut before decoding, so an encoded question mark in the path is
                // decoded afterwards and is not treated as the start of a query.
                originUrl = originUrl.substring(0, originUrl.indexOf('?'));
            }
            // A decoding failure, such as a malformed percent escape, is caught and returns the
            // undecoded text that comes before the '?'.
            originUrl = URLDecoder.decode(originUrl, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    public static boolean isHtmlUrl(String url) {
        if (!isWebUrl(url)) {
            return false;
        }

        if (url.contains("?")) {
            // Both the query and the fragment are removed, so the suffix comes only from the path.
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.contains("#")) {
            url = url.substring(0, url.indexOf("#"));
        }

        LogUtil.logDebug("url = " + url);

        String suffix = "";
        int pos = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        // The dot must come after the last slash: a path ending in /index.html gives html, while
        // /dir.v2/page gives no suffix.
        if (pos > -1 && pos > slash) {
            suffix = url.substring(pos + 1);
        }

        LogUtil.logDebug("suffix = " + suffix);

        boolean isHtml = false;
        // The comparison is case-sensitive, so an upper-case HTML suffix is not treated as HTML.
        if (!TextUtils.isEmpty(suffix) && (suffix.equals("html") || suffix.equals("htm"))) {
            isHtml = true;
        }

        LogUtil.logDebug("isHtml = " + isHtml);
        return isHtml;
    }

    public static boolean isWebUrl(String url) {
        boolean isWebUrl = false;
        if (!TextUtils.isEmpty(url)
            && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///"))) {
            isWebUrl = true;
        }
        return isWebUrl;
    }

}
