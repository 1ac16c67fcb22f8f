// Stand-in for OkGo (not served by any registry): what a request hands its answer to, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;

public abstract class Callback<T> {

    /** Turns the answer's body into the result, off the main thread. */
    public abstract T convertResponse(InputStream body) throws IOException;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
