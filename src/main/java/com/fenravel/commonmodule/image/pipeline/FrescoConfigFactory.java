/*
 * Builds one Fresco pipeline configuration on an OkHttp client and keeps it in a static field. The
 * first call's context and loader config therefore decide the caches, and later calls get the same
 * object back. Creation runs cache setup, request listener setup and downsampling setup on one
 * builder before building it.
 */
package com.fenravel.commonmodule.image.pipeline;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.fenravel.commonmodule.image.request.ImageLoaderConfig;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class FrescoConfigFactory {

    private static ImagePipelineConfig config;

    public static final String BASE_DIRECTORY_NAME = "fresco";

    private static int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * Half of the maximum JVM heap, computed once at class load. A 256 MB heap gives a 128 MB
     * limit for both the bitmap memory cache and its eviction queue.
     */
    private static int memoryCacheSize = maxMemory / 2;

    public static ImagePipelineConfig getOrCreateConfig(Context context, ImageLoaderConfig loaderConfig) {
        // Only the first call builds, so the arguments of later calls are ignored.
        if (config == null) {
            ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClient
                    .Builder().build());
            configureCaches(builder, context, loaderConfig);
            configureRequestListeners(builder);
            configureDownsampling(builder);
            config = builder.build();
        }
        return config;
    }

    private static void configureCaches(
            ImagePipelineConfig.Builder builder,
            Context context,
            ImageLoaderConfig loaderConfig) {

        final MemoryCacheParams cacheParams = new MemoryCacheParams(
                memoryCacheSize, // Max total size of elements in the cache
                Integer.MAX_VALUE, // Max entries in the cache
                memoryCacheSize, // Max total size of elements in eviction queue
                Integer.MAX_VALUE, // Max length of eviction queue
                Integer.MAX_VALUE); // Max cache entry size

        // This local disk config shadows the static pipeline config field. The low-disk limit is a
        // fifth of the normal one, so a 100 MB cache size shrinks to 20 MB. Files go in a
        // directory named by BASE_DIRECTORY_NAME under the loader's cache directory.
        final DiskCacheConfig config = DiskCacheConfig.newBuilder(context)
                .setMaxCacheSize(loaderConfig.getCacheSize())
                .setMaxCacheSizeOnLowDiskSpace(loaderConfig.getCacheSize() / 5)
                .setBaseDirectoryName(BASE_DIRECTORY_NAME)
                .setBaseDirectoryPath(new File(loaderConfig.getCacheDir()))
                .build();
        // The supplier hands back the same params object on every call, so the memory limits stay
        // fixed after startup.
        builder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        return cacheParams;
                    }
                });
        builder.setMainDiskCacheConfig(config);
        builder.setDownsampleEnabled(true);
    }

    private static void configureRequestListeners(ImagePipelineConfig.Builder builder) {
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        builder.setRequestListeners(listeners);
    }

    private static void configureDownsampling(ImagePipelineConfig.Builder builder) {
        builder.setDownsampleEnabled(true);
    }
}
