package tv.app.http.network.store.memory;

import android.util.LruCache;

/**
 * Response bodies kept in memory by URL (the 32 most recent).
 */
public class MemoryCache {
    private final LruCache<String, String> cache = new LruCache<>(32);

    public String get(String key) {
        return cache.get(key);
    }

    public void put(String key, String body) {
        cache.put(key, body);
    }
}
