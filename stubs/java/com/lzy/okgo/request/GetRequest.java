// Stand-in for OkGo (not served by any registry): a GET request, run on a background thread, whose converted
// answer or error reaches the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response<T> response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    response = new Response<T>(callback.convertResponse(in), null);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                final Response<T> failed = new Response<T>(null, e);
                main.post(() -> callback.onError(failed));
                return;
            }
            final Response<T> done = response;
            main.post(() -> callback.onSuccess(done));
        }).start();
    }
}
