package com.lanvenor.analyticsone;

/**
 * This app has no integration under the "All" key, so none is made.
 */
class AllIntegrationFactory extends IntegrationFactory {

    AllIntegrationFactory(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    Integration<?> create() {
        return null;
    }
}
