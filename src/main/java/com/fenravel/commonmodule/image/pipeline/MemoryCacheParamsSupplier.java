package com.fenravel.commonmodule.image.pipeline;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Supplies {@link MemoryCacheParams} depending on the SDK level and the memory class of the device.
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    // The maximum number of entries in the cache on Lollipop and above.
    private static final int maxEntries = 56;

    // The maximum number of entries in the cache below Lollipop.
    private static final int legacyMaxEntries = 128;

    // The maximum total size of the elements in the eviction queue.
    private static final int evictionQueueSize = 5;

    // The maximum number of entries in the eviction queue.
    private static final int evictionQueueEntries = 5;

    private final ActivityManager activityManager;

    @Override
    public MemoryCacheParams get() {
        return getMemoryCacheParams();
    }

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * Lollipop and later get a small eviction queue and no limit on entry size. Older releases get
     * the larger entry count and no limits on the queue or entry size.
     */
    public MemoryCacheParams getMemoryCacheParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    getMaxMemorySize(),
                    maxEntries,
                    evictionQueueSize,
                    evictionQueueEntries,
                    Integer.MAX_VALUE);
        }
        return new MemoryCacheParams(
                getMaxMemorySize(),
                legacyMaxEntries,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE,
                Integer.MAX_VALUE);
    }

    private int getMaxMemorySize() {
        // The memory class is reported in megabytes, so this is the app heap limit in bytes.
        final int maxMemory =
                Math.min((activityManager.getMemoryClass() * ByteConstants.MB), Integer.MAX_VALUE);
        // Tiers: under 32 MB gives 4 MB, under 64 MB gives 6 MB, anything else gives a sixth. For
        // example, a 192 MB class gives 32 MB.
        if (maxMemory < (32 * ByteConstants.MB)) {
            return (4 * ByteConstants.MB);
        } else if (maxMemory < (64 * ByteConstants.MB)) {
            return (6 * ByteConstants.MB);
        } else {
            return maxMemory / 6;
        }
    }

}
