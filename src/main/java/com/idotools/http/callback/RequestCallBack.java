/*
 * A request's listener with one method per stage: start, progress (total and current amount, and
 * whether it is an upload), success with its ResponseInfo, failure with its HttpException and
 * message, and cancel.
 */
package com.idotools.http.callback;

import com.idotools.http.ResponseInfo;
import com.idotools.http.exception.HttpException;

/**
 * Hears how a request goes, on the main thread.
 */
public abstract class RequestCallBack<T> {

    public abstract void onStart();

    public abstract void onLoading(long total, long current, boolean isUploading);

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onCancelled();
}
