/*
 * Gives typed reads over one parsed or built JSON object and writes itself back as JSON text
 * through JsonUtils.
 */
package com.jh.aicalcp.data.json;

import java.util.LinkedHashMap;

/**
 * A JSON object: an ordered map of names to values (String, Number, Boolean, JsonObject, JsonList,
 * or any bean, which JsonUtils turns into an object when writing). Parsed numbers are Integer when
 * they fit, else Long or Double.
 */
public class JsonObject extends LinkedHashMap<String, Object> {

    /** A value's text: a number gives its digits ("0"), an object or list its JSON; null when absent. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** Null when absent; a number or numeric text otherwise. */
    public Integer getInteger(String key) {
        Object value = get(key);
        if (value == null) return null;
        // Numbers are cut to int, so 1.9 gives 1; text is trimmed first, so " 12 " gives 12, while
        // "1.5" throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
    }

    public JsonObject getJSONObject(String key) {
        Object value = get(key);
        // A text value is parsed as JSON, null if it is not an object; a JsonObject value comes
        // back as the same instance; an absent key gives null.
        return value instanceof String ? JsonUtils.parseObject((String) value) : (JsonObject) JsonUtils.toJSON(value);
    }

    public JsonList getJSONArray(String key) {
        // A value that is not a JsonList throws ClassCastException; an absent key gives null.
        return (JsonList) get(key);
    }

    public String toJSONString() {
        return JsonUtils.toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
