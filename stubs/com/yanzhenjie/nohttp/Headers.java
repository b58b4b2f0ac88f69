// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): HTTP headers, names compared without case, several values per name.
package com.yanzhenjie.nohttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers extends TreeMap<String, List<String>> {

    public static final String HEAD_KEY_RESPONSE_CODE = "ResponseCode";
    public static final String HEAD_KEY_CONTENT_TYPE = "Content-Type";
    public static final String HEAD_KEY_CONTENT_LENGTH = "Content-Length";
    public static final String HEAD_KEY_CONTENT_ENCODING = "Content-Encoding";
    public static final String HEAD_KEY_CONTENT_RANGE = "Content-Range";
    public static final String HEAD_KEY_LOCATION = "Location";
    public static final String HEAD_KEY_SET_COOKIE = "Set-Cookie";
    public static final String HEAD_KEY_COOKIE = "Cookie";
    public static final String HEAD_KEY_RANGE = "Range";
    public static final String HEAD_KEY_ACCEPT = "Accept";
    public static final String HEAD_KEY_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String HEAD_KEY_USER_AGENT = "User-Agent";
    public static final String HEAD_KEY_CONNECTION = "Connection";

    public Headers() {
        super(String.CASE_INSENSITIVE_ORDER);
    }

    public void add(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = get(key);
        if (values == null) {
            values = new ArrayList<>();
            put(key, values);
        }
        values.add(value);
    }

    public void set(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(value);
        put(key, values);
    }

    public void add(Headers headers) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            for (String v : e.getValue()) {
                add(e.getKey(), v);
            }
        }
    }

    public void set(Headers headers) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    /** Copies a header map such as HttpURLConnection.getHeaderFields(); the status line (null key) is skipped. */
    public void set(Map<String, List<String>> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
    }

    public List<String> getValues(String key) {
        List<String> values = get(key);
        return values != null ? values : Collections.<String>emptyList();
    }

    public String getValue(String key, int index) {
        List<String> values = get(key);
        return values != null && index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public String getFirstValue(String key) {
        return getValue(key, 0);
    }

    /** One line per value, "Name: value", as sent on the wire. */
    public Map<String, String> toRequestHeaders() {
        Map<String, String> out = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : entrySet()) {
            StringBuilder sb = new StringBuilder();
            for (String v : e.getValue()) {
                if (sb.length() > 0) {
                    sb.append(HEAD_KEY_COOKIE.equalsIgnoreCase(e.getKey()) ? "; " : ",");
                }
                sb.append(v);
            }
            out.put(e.getKey(), sb.toString());
        }
        return out;
    }

    /** The headers as a JSON object, each name mapped to an array of its values. */
    public String toJSONString() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            for (Map.Entry<String, List<String>> e : entrySet()) {
                json.put(e.getKey(), new org.json.JSONArray(e.getValue()));
            }
        } catch (org.json.JSONException ignored) {
            // keys are never null here
        }
        return json.toString();
    }

    public int getResponseCode() {
        String code = getFirstValue(HEAD_KEY_RESPONSE_CODE);
        try {
            return code != null ? Integer.parseInt(code) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getContentType() {
        return getFirstValue(HEAD_KEY_CONTENT_TYPE);
    }

    public String getContentEncoding() {
        return getFirstValue(HEAD_KEY_CONTENT_ENCODING);
    }

    public long getContentLength() {
        String length = getFirstValue(HEAD_KEY_CONTENT_LENGTH);
        try {
            return length != null ? Long.parseLong(length.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getLocation() {
        return getFirstValue(HEAD_KEY_LOCATION);
    }
}
