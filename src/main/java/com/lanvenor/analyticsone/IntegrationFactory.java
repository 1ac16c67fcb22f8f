package com.lanvenor.analyticsone;

/**
 * Makes the integration registered under one key.
 */
abstract class IntegrationFactory {
    final AnalyticsOne analytics;

    IntegrationFactory(AnalyticsOne analytics) {
        this.analytics = analytics;
    }

    /** The integration, or null when this app has none for the key. */
    abstract Integration<?> create();
}
