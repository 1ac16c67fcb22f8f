/*
 * register asks a factory for an integration, initializes it, and stores it under its key.
 * dispatch sends a payload to each stored integration through the method that matches its type.
 * The lifecycle callbacks forward activity starts and stops to the same integrations, but only
 * while setAutoTracking has them registered.
 */
package com.lanvenor.analyticsone;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvenor.analyticsone.payload.EventPayload;
import com.lanvenor.analyticsone.payload.IdentifyPayload;
import com.lanvenor.analyticsone.payload.Payload;
import com.lanvenor.analyticsone.payload.ScreenPayload;
import com.lanvenor.analyticsone.payload.SessionPayload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The integrations of one AnalyticsOne, in registration order. Each is initialized as it is
 * registered, and AnalyticsOne's start latch is released once they are set up.
 */
class IntegrationRegistry {
    private final AnalyticsOne analytics;
    /**
     * A repeated key replaces the earlier integration but keeps the key's first position in the
     * order.
     */
    private final Map<String, Integration<?>> integrations = new LinkedHashMap<String, Integration<?>>();
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        public void onActivityStarted(Activity activity) {
            for (Integration<?> integration : integrations.values()) {
                integration.onActivityStarted(activity);
            }
        }

        public void onActivityStopped(Activity activity) {
            for (Integration<?> integration : integrations.values()) {
                integration.onActivityStopped(activity);
            }
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    IntegrationRegistry(AnalyticsOne analytics) {
        this.analytics = analytics;
    }

    synchronized void register(String key, IntegrationFactory factory) {
        Integration<?> integration = factory.create();
        if (integration != null) {
            integration.initialize(analytics);
            integrations.put(key, integration);
        }
        // Counted down on every call, even when the factory returned null, so a key with no
        // integration still releases its share of the latch.
        analytics.latch.countDown();
    }

    /** While on, the integrations hear every activity start and stop. */
    void setAutoTracking(boolean enable) {
        // Unregistering first means that enabling twice registers the callbacks only once, and
        // disabling when they are not registered changes nothing.
        analytics.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        if (enable) {
            analytics.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        }
    }

    /**
     * A payload of any other type reaches no integration. IdentifyPayload goes to identify, which
     * Integration leaves empty by default.
     */
    synchronized void dispatch(Payload payload) {
        for (Integration<?> integration : integrations.values()) {
            if (payload instanceof EventPayload) {
                integration.event((EventPayload) payload);
            } else if (payload instanceof ScreenPayload) {
                integration.screen((ScreenPayload) payload);
            } else if (payload instanceof SessionPayload) {
                integration.session((SessionPayload) payload);
            } else if (payload instanceof IdentifyPayload) {
                integration.identify((IdentifyPayload) payload);
            }
        }
    }
}
