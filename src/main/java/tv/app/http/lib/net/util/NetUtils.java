package tv.app.http.lib.net.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Checks shared by the HTTP SDK.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * True when the call was cancelled (OkHttp reports it as an IOException "Canceled").
     */
    public static boolean isCanceled(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof IOException && "Canceled".equals(t.getMessage())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the host could not be reached at all.
     */
    public static boolean isNoNetwork(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof UnknownHostException || t instanceof ConnectException) {
                return true;
            }
        }
        return false;
    }
}
