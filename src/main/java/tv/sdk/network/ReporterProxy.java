/*
 * Process-wide Reporter that forwards each call, with its arguments in the same order, to the
 * delegate set by setDelegate; while the delegate is null, every call does nothing.
 * SdkBootstrap.start installs the delegate.
 */
package tv.sdk.network;

public class ReporterProxy implements Reporter {
  private Reporter delegate;

  private ReporterProxy() {
  }

  private static class Holder {
    static ReporterProxy instance = new ReporterProxy();
  }

  public static ReporterProxy getInstance() {
    return Holder.instance;
  }

  /**
   * Accepts null, which turns reporting back into a no-op, and a later call replaces the earlier
   * delegate.
   */
  public void setDelegate(Reporter r) {
    delegate = r;
  }

  @Override public void logPair(String path, String groupName, String op) {
    if (delegate != null) {
      delegate.logPair(path, groupName, op);
    }
  }

  @Override public void logEvent(String path, long duration, String groupName, int error, String op,
      String method, String extra) {
    if (delegate != null) {
      delegate.logEvent(path, duration, groupName, error, op, method, extra);
    }
  }

  @Override public void logError(String s, String groupName, int code, String op, String extra) {
    if (delegate != null) {
      delegate.logError(s, groupName, code, op, extra);
    }
  }

  @Override public void flush() {
    if (delegate != null) {
      delegate.flush();
    }
  }

  @Override public void onMessage(String msg) {
    if (delegate != null) {
      delegate.onMessage(msg);
    }
  }
}
