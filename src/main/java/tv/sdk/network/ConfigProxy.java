/*
 * Holds one process-wide ClientConfig and forwards each call to it, so interceptors can read
 * settings before any delegate is configured. Until setDelegate runs, calls return fallbacks: null
 * for objects, LEVEL_NONE for the mode, false for isBlocked and true for isAllowed.
 */
package tv.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import okhttp3.OkHttpClient;

import tv.app.http.network.host.ConfigEntry;

/**
 * 统一设置的入口
 */
public class ConfigProxy implements ClientConfig {

  private ClientConfig delegate;

  private ConfigProxy() {
  }

  /**
   * Holder idiom: the instance is built on the first getInstance call, and JVM class
   * initialization ensures only one is created across threads.
   */
  private static class Holder {
    static ConfigProxy instance = new ConfigProxy();
  }

  public static ConfigProxy getInstance() {
    return Holder.instance;
  }

  public void setDelegate(@NonNull ClientConfig config) {
    this.delegate = config;
  }

  @Override public Context getContext() {
    return delegate != null ? delegate.getContext() : null;
  }

  @Override public boolean isAllowed(String domainName) {
    // With no delegate every URL counts as allowed, so RequestEncryptInterceptor can still encrypt
    // whenever Acos encryption is enabled.
    return delegate == null || delegate.isAllowed(domainName);
  }

  @Override public int getMode() {
    return delegate != null ? delegate.getMode() : LEVEL_NONE;
  }

  @Override public boolean isBlocked(String s) {
    return delegate != null && delegate.isBlocked(s);
  }

  @Override public OkHttpClient getCachedResponse(int cacheSize) {
    return delegate != null ? delegate.getCachedResponse(cacheSize) : null;
  }

  @Override public List<ConfigEntry> getEntries(String region) {
    return delegate != null ? delegate.getEntries(region) : null;
  }

  @Override public String getToken() {
    return delegate != null ? delegate.getToken() : null;
  }
}
