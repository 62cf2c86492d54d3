package tv.app.http.network.store;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tv.app.http.network.store.disk.DiskStore;
import tv.app.http.network.store.memory.MemoryCache;

/**
 * Keeps the body of each successful GET, in memory and on disk, and answers that GET from it when
 * the network fails. Other methods pass through.
 */
public class CachedStore implements Interceptor {
    private static final long MAX_STORED = 512 * 1024;
    private final MemoryCache memoryCache;
    private final DiskStore diskStore;

    public CachedStore(MemoryCache memoryCache, DiskStore diskStore) {
        this.memoryCache = memoryCache;
        this.diskStore = diskStore;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!"GET".equals(request.method())) {
            return chain.proceed(request);
        }
        String key = request.url().toString();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            String stored = memoryCache.get(key);
            if (stored == null) {
                stored = diskStore.get(key);
            }
            if (stored == null) {
                throw e;
            }
            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                    .message("OK (stored)")
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), stored))
                    .build();
        }
        if (response.isSuccessful() && response.body() != null) {
            long length = response.body().contentLength();
            if (length <= MAX_STORED) {
                ResponseBody peeked = response.peekBody(MAX_STORED + 1);
                if (peeked.contentLength() <= MAX_STORED) {
                    String body = peeked.string();
                    memoryCache.put(key, body);
                    diskStore.put(key, body);
                }
            }
        }
        return response;
    }
}
