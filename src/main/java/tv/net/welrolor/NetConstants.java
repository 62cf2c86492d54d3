/*
 * Shared tags, request states, media types and header names.
 */
package tv.net.welrolor;

@SuppressWarnings("WeakerAccess")
public interface NetConstants {

    /**
     * Same text as the literal the interceptors pass to DebugLogger.
     */
    String LOG_TAG = "NetModuleTag";

    /**
     * Request lifecycle states, numbered 0 to 7 in order.
     */
    int STATE_IDLE = 0;
    int STATE_LOADING = 1;
    int STATE_SUCCESS = 2;
    @Deprecated
    int STATE_FAILED = 3;
    int STATE_CANCELED = 4;
    int STATE_TIMEOUT = 5;
    int STATE_RETRY = 6;
    int STATE_DONE = 7;

    /**
     * The JSON type names its charset; the form and stream types do not.
     */
    String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
    String MEDIA_TYPE_FORM = "application/x-www-form-urlencoded";
    String MEDIA_TYPE_STREAM = "application/octet-stream";

    String HEADER_USER_AGENT = "User-Agent";
}
