package com.idotools.http;

/**
 * The answer to a request, handed to RequestCallBack.onSuccess.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
