/*
 * Copies DotAnalytics's ids into AnalyticsOne's fields, then returns a new Dot integration.
 */
package com.lanvenor.analyticsone;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.integrations.DotAnalyticsIntegration;

/**
 * Makes the Dot integration and gives AnalyticsOne the ids DotAnalytics keeps.
 */
class DotIntegrationFactory extends IntegrationFactory {

    DotIntegrationFactory(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    Integration<?> create() {
        DotAnalytics dot = DotAnalytics.getInstance(analytics.getApplication());
        // These fields are set inside create, so they are in place before register calls
        // initialize on the result.
        analytics.appId = dot.getAppId();
        analytics.deviceId = dot.getDeviceId();
        analytics.deftIdList = dot.getDeftIdList();
        return new DotAnalyticsIntegration();
    }
}
