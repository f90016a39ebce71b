/*
 * Passes JSONObject values through in both directions: serializing casts the object, and
 * deserializing returns the JSON object itself.
 */
package com;

import org.json.JSONObject;

public final class JsonObjectConverter implements JsonDeserializer, JsonSerializer {
    @Override
    public final JSONObject toJsonObject(Object obj) {
        return (JSONObject) obj;
    }

    @Override
    public final Object toObject(JSONObject json) {
        return json;
    }
}
