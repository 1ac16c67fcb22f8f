package com.zenvivel.nightcamera;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

import stubserver.StubServer;

/**
 * Runs a test on the app as the manifest joins it: androidx.startup's provider starts after the
 * application, as on a device (Robolectric creates no provider itself). What outlives one test's
 * application is reset after it: the process lifecycle owner, CameraX, FileProvider's roots, the
 * stub server and the recorded Umeng events.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            Robolectric.setupContentProvider(InitializationProvider.class,
                    "com.zenvivel.nightcamera.androidx-startup");
        }

        @Override
        public void afterTest(Method method) {
            ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            ReflectionHelpers.setField(owner, "registry", new LifecycleRegistry(owner));
            ReflectionHelpers.setField(owner, "startedCounter", 0);
            ReflectionHelpers.setField(owner, "resumedCounter", 0);
            ReflectionHelpers.setField(owner, "pauseSent", true);
            ReflectionHelpers.setField(owner, "stopSent", true);
            ProcessCameraProvider.shutdown();
            ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
            StubServer.stop();
            ShadowMobclickAgent.reset();
        }
    }
}
