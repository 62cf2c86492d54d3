package com.syvonia.log.config;

import android.content.Context;

import com.syvonia.log.LogDeliverer;

/**
 * Settings of the log SDK, made by LogConfigBuilder.
 */
public class LogConfig {
    private final Context context;
    private final boolean enabled;
    private final String serverUrl;
    private final int logLevel;
    private final int batchSize;
    private final long maxFileSize;
    private final int flushInterval;
    private final LogDeliverer deliverer;

    LogConfig(LogConfigBuilder builder) {
        context = builder.context;
        enabled = builder.enabled;
        serverUrl = builder.serverUrl;
        logLevel = builder.logLevel;
        batchSize = builder.batchSize;
        maxFileSize = builder.maxFileSize;
        flushInterval = builder.flushInterval;
        deliverer = builder.deliverer;
    }

    public Context getContext() {
        return context;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * android.util.Log priority from which the SDK writes its own messages to logcat.
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Events per upload; a full batch is sent at once.
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Largest size in bytes of the queue file; above it the oldest events are dropped.
     */
    public long getMaxFileSize() {
        return maxFileSize;
    }

    /**
     * Seconds between uploads of a batch that is not full.
     */
    public int getFlushInterval() {
        return flushInterval;
    }

    public LogDeliverer getDeliverer() {
        return deliverer;
    }
}
