package com.zenvivel.base;

import android.app.Application;

/**
 * used for common initialize of application.
 */
public class CommonLibraryParameter {
    /**
     * common application
     */
    public Application app;

    /**
     * application's name
     */
    public String appName;

    /**
     * tag for logging in this app
     */
    public String logTag;

    /**
     * enable or disable app's debug mode
     */
    public boolean enableDebugMode = false;

    /**
     * enable frameworks' logging
     */
    public boolean enableLog = false;

    /**
     * output system log to file
     */
    public boolean enableFileLog = false;

    /**
     * for debugging only, profile method tracing
     */
    public boolean profileStartup = false;
    /**
     * Milliseconds before method tracing is stopped; 20000 is 20 seconds.
     */
    public int profileDelay = 20000;
    /**
     * Trace buffer size in bytes for Debug.startMethodTracing; 32 * 1024 * 1024 is 32 MiB.
     */
    public int profileBufferSize = 32 * 1024 * 1024;

    public String[] filteredEventActions = null;

    /**
     * Name of master process, which is commonly identical to package name.
     */
    public String masterProcessName;
}
