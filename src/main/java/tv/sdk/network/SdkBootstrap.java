/*
 * Collects a context, a ClientConfig and an optional Reporter through its Builder. On start it
 * installs the config and reporter into ConfigProxy and ReporterProxy, where the interceptors and
 * reporting read them. Nothing takes effect until start is called.
 */
package tv.sdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 初始化类
 */

public class SdkBootstrap {

  private final Context context;
  private final ClientConfig config;
  private final Reporter reporter;

  public Context getContext() {
    return context;
  }

  public static class Builder {
    private Context context;
    private ClientConfig config;
    private Reporter reporter;

    public Builder(@NonNull Context context, @NonNull ClientConfig config) {
      this.context = context;
      this.config = config;
    }

    public Builder setReporter(Reporter reporter) {
      this.reporter = reporter;
      return this;
    }

    public SdkBootstrap build() {
      return new SdkBootstrap(this);
    }
  }

  private SdkBootstrap(Builder builder) {
    context = builder.context;
    config = builder.config;
    // The reporter stays null if setReporter was never called, and start then leaves reporting as
    // a no-op.
    reporter = builder.reporter;
  }

  /**
   * 开启服务
   */
  public void start() {
    ConfigProxy.getInstance().setDelegate(config);
    ReporterProxy.getInstance().setDelegate(reporter);
  }
}
