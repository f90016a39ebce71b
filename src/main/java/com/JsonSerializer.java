/*
 * Turns an object into a JSONObject, the reverse of JsonDeserializer.
 */
package com;

import org.json.JSONObject;

public interface JsonSerializer {
    JSONObject toJsonObject(Object obj);
}
