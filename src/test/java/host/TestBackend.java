package host;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import backend.BackendServer;

import com.google.gson.JsonObject;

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

    /** The like count the stand-in holds for the video vtMid. */
    public static int likes(String vtMid) {
        for (JsonObject v : get().videos()) {
            if (vtMid.equals(v.get("vtMid").getAsString())) {
                return v.has("vtCountLike") ? v.get("vtCountLike").getAsInt() : 0;
            }
        }
        throw new AssertionError(vtMid);
    }
}
