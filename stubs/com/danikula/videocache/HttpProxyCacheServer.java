package com.danikula.videocache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served by a
 * registry). No local proxy runs: getProxyUrl gives the file:// uri of a fully cached copy when
 * there is one, else the url itself (which still plays) while a background copy of it is cached
 * into the cache folder; registered CacheListeners hear the progress on the main thread.
 */
public class HttpProxyCacheServer {

    private final File cacheRoot;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> caching = new HashSet<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    public HttpProxyCacheServer(Context context) {
        this.cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    public String getProxyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = getCacheFile(url);
        if (file.exists()) {
            return "file://" + file.getAbsolutePath();
        }
        if (url.startsWith("http")) {
            startCaching(url);
        }
        return url;
    }

    public boolean isCached(String url) {
        return !TextUtils.isEmpty(url) && getCacheFile(url).exists();
    }

    public void registerCacheListener(CacheListener listener, String url) {
        if (listener == null || url == null) {
            return;
        }
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(url, list);
        }
        list.add(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = url != null ? listeners.get(url) : null;
        if (list != null) {
            list.remove(listener);
        }
    }

    private File getCacheFile(String url) {
        String name = md5(url);
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        int query = url.indexOf('?');
        if (dot > slash && dot < url.length() - 1 && (query < 0 || dot < query)) {
            String ext = url.substring(dot + 1, query > dot ? query : url.length());
            if (ext.length() <= 4) {
                name = name + "." + ext;
            }
        }
        return new File(cacheRoot, name);
    }

    private void startCaching(final String url) {
        synchronized (caching) {
            if (!caching.add(url)) {
                return;
            }
        }
        executor.execute(() -> {
            File target = getCacheFile(url);
            File temp = new File(target.getPath() + ".download");
            try {
                cacheRoot.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    connection.disconnect();
                    return;
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(temp, url, percent);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                if (total <= 0 || done == total) {
                    if (temp.renameTo(target)) {
                        notifyListeners(target, url, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                temp.delete();
                synchronized (caching) {
                    caching.remove(url);
                }
            }
        });
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        final List<CacheListener> list = listeners.get(url);
        if (list == null || list.isEmpty()) {
            return;
        }
        mainHandler.post(() -> {
            for (CacheListener listener : list) {
                listener.onCacheAvailable(file, url, percent);
            }
        });
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(value.hashCode());
        }
    }
}
