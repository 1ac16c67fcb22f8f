package com.idotools.http;

/**
 * A download request; its State is what the box's downloads report.
 */
public class HttpHandler {

    public enum State {
        WAITING, STARTED, LOADING, CANCELLED, SUCCESS, FAILURE
    }
}
