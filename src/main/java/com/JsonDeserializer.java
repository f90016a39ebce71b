/*
 * Turns a JSONObject back into an object of the implementer's choosing.
 */
package com;

import org.json.JSONObject;

public interface JsonDeserializer {
    Object toObject(JSONObject json);
}
