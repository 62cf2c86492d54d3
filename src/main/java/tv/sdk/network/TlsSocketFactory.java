/*
 * Wraps another SSLSocketFactory, delegating cipher-suite queries and socket creation to it, and
 * restricts the protocols on each SSLSocket it returns. enableTls first applies preferredProtocols
 * on SDK 16 and above and falls back to fallbackProtocols if the socket rejects them; below SDK 16
 * only fallbackProtocols is tried. Each rejection is logged, and the socket is returned either
 * way.
 */
package tv.sdk.network;

import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
  /**
   * Protocol name lists passed to SSLSocket.setEnabledProtocols; the two-entry list is tried first
   * on newer SDKs.
   */
  private static final String[] preferredProtocols = { "", "" };
  private static final String[] fallbackProtocols = { "" };
  private final SSLSocketFactory delegate;

  public TlsSocketFactory(SSLSocketFactory base) {
    this.delegate = base;
  }

  @Override public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  /**
   * Layers TLS over an existing connected socket, passing autoClose through to the delegate.
   */
  @Override public Socket createSocket(Socket s, String host, int port, boolean autoClose)
      throws IOException {
    return enableTls(delegate.createSocket(s, host, port, autoClose));
  }

  @Override public Socket createSocket(String host, int port)
      throws IOException, UnknownHostException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
      throws IOException, UnknownHostException {
    return enableTls(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override public Socket createSocket(InetAddress host, int port) throws IOException {
    return enableTls(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
      throws IOException {
    return enableTls(delegate.createSocket(address, port, localAddress, localPort));
  }

  /**
   * Non-SSL sockets come back untouched. Only IllegalArgumentException from setEnabledProtocols is
   * caught, so any other exception reaches the createSocket caller.
   */
  private Socket enableTls(Socket socket) {
    if (socket instanceof SSLSocket) {
      if (Build.VERSION.SDK_INT >= 16) {
        try {
          ((SSLSocket) socket).setEnabledProtocols(preferredProtocols);
        } catch (IllegalArgumentException t) {
          ThrowableExtension.printStackTrace(t);
          try {
            ((SSLSocket) socket).setEnabledProtocols(fallbackProtocols);
          } catch (IllegalArgumentException tt) {
            ThrowableExtension.printStackTrace(tt);
          }
        }
      } else {
        try {
          ((SSLSocket) socket).setEnabledProtocols(fallbackProtocols);
        } catch (IllegalArgumentException tt) {
          ThrowableExtension.printStackTrace(tt);
        }
      }
    }
    return socket;
  }
}
