/*
 * Defines the settings that the network layer reads through ConfigProxy: a context, an
 * OkHttpClient for a given cache size, a per-URL check that gates request encryption, a mode
 * level, a token, and per-string block and entry lookups.
 */
package tv.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import okhttp3.OkHttpClient;

import tv.app.http.network.host.ConfigEntry;

public interface ClientConfig {
  /**
   * Mode levels run in increasing order from 0 to 3, and ConfigProxy reports LEVEL_NONE when no
   * delegate is set.
   */
  int LEVEL_NONE = 0;
  int LEVEL_BASIC = 1;
  int LEVEL_FULL = 2;
  int LEVEL_DEBUG = 3;

  @Retention(RetentionPolicy.SOURCE)
  @interface Mode {
  }

  Context getContext();

  @NonNull OkHttpClient getCachedResponse(int cacheSize);

  /**
   * 该 url 的 json 请求体是否需要加密
   */
  boolean isAllowed(String url);

  int getMode();

  String getToken();

  boolean isBlocked(String s);

  @Nullable List<ConfigEntry> getEntries(String s);
}
