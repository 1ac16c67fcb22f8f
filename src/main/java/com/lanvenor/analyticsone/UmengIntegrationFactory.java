/*
 * Always makes a new Umeng integration, so registration never skips this key.
 */
package com.lanvenor.analyticsone;

import com.lanvenor.analyticsone.integrations.UmengAnalyticsIntegration;

class UmengIntegrationFactory extends IntegrationFactory {

    UmengIntegrationFactory(AnalyticsOne analytics) {
        super(analytics);
    }

    @Override
    Integration<?> create() {
        return new UmengAnalyticsIntegration();
    }
}
