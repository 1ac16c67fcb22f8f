package com.zenvivel.base;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Debug;

import com.zenvivel.debug.LOG;
import com.zenvivel.debug.StartupTracker;
import com.zenvivel.preferences.AppPreferences;
import com.zenvivel.preferences.BigPreferences;
import com.zenvivel.thread.ThreadPool;
import com.zenvivel.utils.ProcessUtils;
import com.zenvivel.utils.SDCardUtils;
import com.zenvivel.utils.ThreadUtils;
import com.zenvivel.utils.UiUtils;
import com.zenvivel.utils.Utilities;

public class CommonLibrary {
    public static Application sApplication;

    /**
     * should be called when application starts up.
     * <p/>
     * we put framework library initialize codes here
     */
    public static void onApplicationCreate(CommonLibraryParameter parameter) {
        // only be called in main thread
        ThreadUtils.ensureUiThread();

        // remember this application
        sApplication = parameter.app;

        // enableLog maps to state -1, anything else to 2.
        LOG.CURRENT_STATE = parameter.enableLog ? -1 : 2;
        LOG.logTag = parameter.logTag;

        boolean profileStartup = parameter.profileStartup;

        // setup application environment
        Utilities.initEnvironment(parameter.app, parameter.appName, parameter.masterProcessName);

        // initialize constants which can be accessed globally
        CommonConstants.CPU_CORES = Runtime.getRuntime().availableProcessors();
        // Set before the thread pool and preferences start, so later startup code sees the real
        // process name.
        CommonConstants.PROCESS_NAME = ProcessUtils.getProcessName();

        // startup thread pool
        ThreadPool.startup();

        // enable/disable file log
        {
            // Logging and the uncaught exception handler are in place before preferences
            // initialize.
            LOG.fileLogEnabled(parameter.enableFileLog, true);

            // install uncaught exception handler
            LOG.setupUncaughtExceptionHandler();

            // let preferences start up.
            AppPreferences.init();
            BigPreferences.init();
        }

        // startup method tracer here
        if (profileStartup) {
            int profileDelay = parameter.profileDelay;
            if (SDCardUtils.sdcardWriteable()) {
                String masterProcessName = parameter.masterProcessName;
                // Tracing runs only in the master process. masterProcessName must be non-null when
                // profileStartup is set.
                if (masterProcessName.equals(ProcessUtils.getProcessName())) {
                    // The thread pool is already started, so the delayed stop can be posted. With
                    // the defaults, up to 32 MiB is traced and tracing stops after 20000 ms.
                    Debug.startMethodTracing(ProcessUtils.getSafeProcessName(), parameter.profileBufferSize);
                    ThreadPool.postOnWorkerDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // stop method tracer.
                            Debug.stopMethodTracing();
                        }
                    }, profileDelay);
                }
            }
        }

        if (profileStartup) {
            StartupTracker.record("Common Library starting.");
        }

        // apply VM memory policy
        Utilities.setVmMemoryPolicy();

        // let initialize operations run in background.
        Utilities.runBackgroundInitializer();

        LOG.logI("application [" + parameter.appName + "] created");

        if (profileStartup) {
            StartupTracker.record("Common Library started.");
        }
        // Runs last, after initEnvironment, because initPath reads the application context. Until
        // this returns, the PathConstance fields are null.
        PathConstance.initPath();
    }

    /**
     * should be called when the application is terminated
     */
    public static void onApplicationDestroy() {
        // shutdown thread pool
        ThreadPool.shutdown();
    }

    public static void onConfigurationChange(Configuration configuration) {
        // output new configuration
        LOG.logI(configuration.toString());
        // pass new configuration to UI utilities
        UiUtils.onConfigurationChanged(configuration);
    }
}
