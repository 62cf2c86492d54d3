package com.danikula.videocache;

import java.io.File;

/**
 * Stand-in for AndroidVideoCache's CacheListener (com.danikula:videocache, not served by a
 * registry): told on the main thread how much of a url is cached.
 */
public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
