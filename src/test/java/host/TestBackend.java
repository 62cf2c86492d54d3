package host;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import backend.BackendServer;

/**
 * The backend stand-in for tests and the start host: started once, on the loopback port of the
 * fenravel.server setting that the build gives every test run.
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(System.getProperty("fenravel.server")).getPort(),
                        new File("stubs/backend/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
