package tv.sdk.network;

import java.io.IOException;

/**
 * A response body over the size NetResponse reads.
 */
public class DataTooLargeException extends IOException {

    public DataTooLargeException(String message) {
        super(message);
    }
}
