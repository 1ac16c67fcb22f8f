package com.dt.idobox.AfinalHttp;

/**
 * The box's background tasks: work off the main thread, its result back on it.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
