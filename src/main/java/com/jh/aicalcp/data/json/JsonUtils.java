/*
 * Turns JSON text into JsonObject and JsonList trees and turns those trees, or any bean, back into
 * compact JSON text. parseObject walks org.json's result once, replacing each nested object and
 * array; toJSONString first maps beans to JsonObjects with toJSON, then write emits the tree
 * recursively. No state is kept between calls.
 */
package com.jh.aicalcp.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads JSON text with Android's org.json and writes it back. Null values are left out when
 * writing, as are a bean's null properties.
 */
public class JsonUtils {

    /** Null for null, unparsable or non-object text. */
    public static JsonObject parseObject(String text) {
        if (text == null) return null;
        try {
            return (JsonObject) wrap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            JSONObject source = (JSONObject) value;
            JsonObject object = new JsonObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is converted before it is stored, so the whole tree is made only of
                // JsonObject, JsonList and plain values.
                object.put(key, wrap(source.opt(key)));
            }
            return object;
        }
        if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JsonList list = new JsonList();
            for (int i = 0; i < source.length(); i++) list.add(wrap(source.opt(i)));
            return list;
        }
        // JSON null becomes Java null; the key stays in the map, and write later leaves it out.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Plain values, maps and lists come back as they are; a bean becomes a JsonObject of its
     * getters (getX / isX give "x"), names in alphabetical order, null properties left out.
     */
    public static Object toJSON(Object bean) {
        // JsonObject and JsonList are a Map and a Collection, so their own getters are never read
        // as bean properties.
        if (bean == null || bean instanceof String || bean instanceof Number || bean instanceof Boolean
                || bean instanceof Map || bean instanceof Collection) return bean;
        Map<String, Object> properties = new TreeMap<>();
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            // The "is" form counts only for a primitive boolean return, so isLogin gives "login"
            // but a Boolean-returning isX is skipped; a method named just "get" or taking
            // arguments is skipped too.
            int prefix = name.startsWith("get") && !name.equals("getClass") ? 3
                    : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length > 0
                    || Modifier.isStatic(method.getModifiers())) continue;
            try {
                Object value = method.invoke(bean);
                // getImgUrl gives "imgUrl": the first letter after the prefix is lower-cased;
                // nested beans are converted in turn.
                if (value != null) properties.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), toJSON(value));
            } catch (ReflectiveOperationException e) {
                // A getter that throws surfaces here wrapped, so a single failing property stops
                // the whole conversion.
                throw new IllegalStateException(e);
            }
        }
        JsonObject object = new JsonObject();
        object.putAll(properties);
        return object;
    }

    public static String toJSONString(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, toJSON(value));
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null) continue;
                // A comma goes before every entry but the first, which is the one right after '{';
                // a nested "{}" ends in '}', so the entry after it still gets one.
                if (out.charAt(out.length() - 1) != '{') out.append(',');
                out.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(out, toJSON(entry.getValue()));
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            for (Object item : (Collection<?>) value) {
                // Unlike maps, a null item is kept and written as null, since StringBuilder.append
                // writes "null" for it.
                if (out.charAt(out.length() - 1) != '[') out.append(',');
                write(out, toJSON(item));
            }
            out.append(']');
        } else if (value instanceof String) {
            out.append(JSONObject.quote((String) value));
        } else {
            out.append(value);
        }
    }
}
