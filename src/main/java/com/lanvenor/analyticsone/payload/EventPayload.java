/*
 * Holds an event id with its properties in at most one form: a copied map, or JSON kept as text.
 * Passing null properties leaves both forms null.
 */
package com.lanvenor.analyticsone.payload;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An event, with its properties as a Map or as JSON. Each integration gets its own copy of them, so
 * what one removes the next still sees.
 */
public class EventPayload extends Payload {
    private final String eventId;
    private final Map<String, String> properties;
    private final String jsonProperties;

    public EventPayload(String eventId, Map<String, String> properties) {
        this.eventId = eventId;
        // Copying here keeps the caller's later changes to its map out of the payload.
        this.properties = properties == null ? null : new HashMap<String, String>(properties);
        this.jsonProperties = null;
    }

    public EventPayload(String eventId, JSONObject properties) {
        this.eventId = eventId;
        this.properties = null;
        // Stored as text, so each getJsonProperties call parses a new object.
        this.jsonProperties = properties == null ? null : properties.toString();
    }

    public EventPayload(String eventId) {
        this(eventId, (Map<String, String>) null);
    }

    public String getEventId() {
        return eventId;
    }

    public Map<String, String> getProperties() {
        return properties == null ? null : new HashMap<String, String>(properties);
    }

    public JSONObject getJsonProperties() {
        try {
            return jsonProperties == null ? null : new JSONObject(jsonProperties);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints whichever form is set, e.g. "event signup {plan=pro}", and "null" when there are
        // no properties.
        return "event " + eventId + " " + (properties != null ? properties : jsonProperties);
    }
}
