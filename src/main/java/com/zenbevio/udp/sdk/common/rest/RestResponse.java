/*
 * Holds one response's status code, raw body, parsed entity and headers, filled in through setters
 * and putHeader. The status code stays 0 and the entity stays null until they are set.
 */
package com.zenbevio.udp.sdk.common.rest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP response: status, headers, the raw body, and the entity parsed from a 2xx body.
 */
public class RestResponse<T> {
    private int statusCode;
    private String rawData;
    private T entity;
    private final Map<String, List<String>> headers = new HashMap<>();

    /**
     * A repeated header name appends to that name's list in call order. The map is a HashMap, so
     * names are case-sensitive and "Content-Type" and "content-type" are kept in separate lists.
     */
    public void putHeader(String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<>();
            headers.put(key, values);
        }
        values.add(value);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }
}
