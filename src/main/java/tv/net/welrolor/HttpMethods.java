/*
 * Upper-case method names as OkHttp expects them; only three are listed.
 */
package tv.net.welrolor;

public interface HttpMethods {
    String GET = "GET";
    String POST = "POST";
    String HEAD = "HEAD";
}
