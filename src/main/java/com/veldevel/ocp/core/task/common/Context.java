/*
 * Thread-safe map of string values for one task, keyed by the ContextKey string names. Typed reads
 * parse the stored text on demand, and lists round-trip as JSON arrays.
 */
package com.veldevel.ocp.core.task.common;

import com.veldevel.ocp.common.json.JsonUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * String values of a task by key; a list is kept as its JSON text.
 */
public class Context {

    private final Map<String, String> values = new ConcurrentHashMap<>();

    public String get(ContextKey key) {
        return values.get(key.getValue());
    }

    public Long getLong(ContextKey key) {
        String value = get(key);
        // Throws NumberFormatException if the stored text is not a whole number.
        return value == null ? null : Long.valueOf(value);
    }

    public List<String> getList(String key) {
        String value = values.get(key);
        // A missing key gives an empty immutable list; otherwise Arrays.asList gives a fixed-size
        // list backed by the parsed array.
        return value == null ? Collections.emptyList() : Arrays.asList(JsonUtils.fromJson(value, String[].class));
    }

    public void put(ContextKey key, String value) {
        // A null value throws NullPointerException, because ConcurrentHashMap accepts no nulls.
        values.put(key.getValue(), value);
    }

    public void putList(ContextKey key, List<String> list) {
        put(key, JsonUtils.toJson(list));
    }
}
