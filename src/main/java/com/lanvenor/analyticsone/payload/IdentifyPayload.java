package com.lanvenor.analyticsone.payload;

/**
 * Ties a user id to the events that follow.
 */
public class IdentifyPayload extends Payload {
    private final String id;

    public IdentifyPayload(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "identify " + id;
    }
}
