package com.syvonia.log.config;

import android.content.Context;

import com.syvonia.log.LogDeliverer;

/**
 * Builds the LogConfig given to LogManager.init.
 */
public class LogConfigBuilder {
    final Context context;
    boolean enabled = true;
    String serverUrl;
    int logLevel = 4;
    int batchSize = 10;
    long maxFileSize = 819200L;
    int flushInterval = 30;
    LogDeliverer deliverer;

    public LogConfigBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LogConfigBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LogConfigBuilder setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public LogConfigBuilder setLogLevel(int logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogConfigBuilder setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public LogConfigBuilder setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public LogConfigBuilder setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
        return this;
    }

    public LogConfigBuilder setDeliverer(LogDeliverer deliverer) {
        this.deliverer = deliverer;
        return this;
    }

    public LogConfig build() {
        return new LogConfig(this);
    }
}
