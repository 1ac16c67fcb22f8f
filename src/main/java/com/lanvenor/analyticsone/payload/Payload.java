package com.lanvenor.analyticsone.payload;

/**
 * One tracking call, handed to every integration.
 */
public abstract class Payload {
}
