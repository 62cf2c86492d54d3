/*
 * Lets IOExceptions from further down the OkHttp chain pass through unchanged and wraps any other
 * Throwable in an IOException, so callers of the chain only see IOException.
 */
package tv.sdk.network;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Call拦截器
 */

public class ExceptionWrapInterceptor implements Interceptor {
  @Override public Response intercept(@NonNull Chain chain) throws IOException {
    try {
      return chain.proceed(chain.request());
    } catch (Throwable e) {
      if (e instanceof IOException) {
        throw e;
      } else {
        throw new IOException(e);
      }
    }
  }
}
