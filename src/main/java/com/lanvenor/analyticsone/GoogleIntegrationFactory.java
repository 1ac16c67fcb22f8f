package com.lanvenor.analyticsone;

/**
 * This app has no Google Analytics integration, so none is made.
 */
class GoogleIntegrationFactory extends IntegrationFactory {

    GoogleIntegrationFactory(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    Integration<?> create() {
        return null;
    }
}
