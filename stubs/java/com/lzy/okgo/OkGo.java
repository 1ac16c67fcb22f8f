// Stand-in for OkGo (com.lzy.okgo, not served by any registry): a small replacement with the members the app
// calls. It makes real HTTP GET requests; it keeps no cache.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }
}
