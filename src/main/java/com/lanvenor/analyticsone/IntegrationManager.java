package com.lanvenor.analyticsone;

/**
 * Makes the registry an AnalyticsOne fans its payloads out through.
 */
class IntegrationManager {

    IntegrationManager(AnalyticsOne analytics) {
    }

    IntegrationRegistry create(AnalyticsOne analytics) {
        return new IntegrationRegistry(analytics);
    }
}
