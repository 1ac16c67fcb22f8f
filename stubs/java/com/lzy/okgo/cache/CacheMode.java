// Stand-in for OkGo (not served by any registry): the cache modes a request may name. The replacement keeps no
// cache, so every mode fetches from the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT,
    NO_CACHE
}
