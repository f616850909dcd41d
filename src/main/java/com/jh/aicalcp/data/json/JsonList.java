/*
 * Holds a parsed or built JSON array and writes itself back as JSON text.
 */
package com.jh.aicalcp.data.json;

import java.util.ArrayList;

/** A JSON array; its objects are the JsonObjects held, so changes to them stay in the list. */
public class JsonList extends ArrayList<Object> {

    public JsonObject getJSONObject(int index) {
        // A bean element comes back as a new JsonObject, so changes to it are not kept in the
        // list.
        return (JsonObject) JsonUtils.toJSON(get(index));
    }

    @Override
    public String toString() {
        return JsonUtils.toJSONString(this);
    }
}
