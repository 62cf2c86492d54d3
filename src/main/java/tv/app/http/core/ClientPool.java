/*
 * Holds one lazily built OkHttp client per kind (general, stream, short) behind a process-wide
 * singleton. getClient maps a request mode to a kind. Each getter checks its field, takes that
 * kind's own lock and checks again, so concurrent first calls build a client once and different
 * kinds never wait on each other. reset drops all three, so the next lookup rebuilds them through
 * ClientFactory.
 */
package tv.app.http.core;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

public class ClientPool {
    private OkHttpClient generalClient;
    private OkHttpClient streamClient;
    private OkHttpClient shortClient;

    private ReentrantLock generalLock = new ReentrantLock();
    private ReentrantLock streamLock = new ReentrantLock();
    private ReentrantLock shortLock = new ReentrantLock();

    /**
     * ClientHolder creates the instance when the holder class loads, so these null checks only
     * matter if that field is later cleared.
     */
    public static ClientPool getInstance() {
        if (ClientHolder.instance == null) {
            synchronized (ClientPool.class) {
                if (ClientHolder.instance == null) {
                    ClientHolder.instance = new ClientPool();
                }
            }
        }
        return ClientHolder.instance;
    }

    private ClientPool() {
    }

    private OkHttpClient getGeneralClient() {
        if (generalClient == null) {
            generalLock.lock();
            try {
                if (generalClient == null) {
                    createGeneralClient();
                }
            } finally {
                generalLock.unlock();
            }
        }
        return generalClient;
    }

    private OkHttpClient getStreamClient() {
        if (streamClient == null) {
            streamLock.lock();
            try {
                if (streamClient == null) {
                    createStreamClient();
                }
            } finally {
                streamLock.unlock();
            }
        }
        return streamClient;
    }

    private OkHttpClient getShortClient() {
        if (shortClient == null) {
            shortLock.lock();
            try {
                if (shortClient == null) {
                    createShortClient();
                }
            } finally {
                shortLock.unlock();
            }
        }
        return shortClient;
    }

    /**
     * Callers already holding a client keep using it. The next getter call builds a fresh client
     * with the configuration current at that time.
     */
    public void reset() {
        generalClient = null;
        streamClient = null;
        shortClient = null;
    }

    private void createGeneralClient() {
        generalClient = ClientFactory.createClient(ClientFactory.MODE_GENERAL);
    }

    private void createStreamClient() {
        streamClient = ClientFactory.createClient(ClientFactory.MODE_STREAM);
    }

    private void createShortClient() {
        shortClient = ClientFactory.createClient(ClientFactory.MODE_SHORT);
    }

    /**
     * Request modes are not ClientFactory constants. For example, request mode 1 yields a
     * MODE_SHORT client and request mode 2 falls through to the general client.
     */
    public OkHttpClient getClient(int mode) {
        // mode 1 uses the short client, modes 4 and 7 the stream client, all others the general one
        boolean isShort = mode == 1;
        boolean isStream = mode == 4 || mode == 7;
        return isShort ? getInstance().getShortClient() : isStream ? getInstance().getStreamClient() : getInstance().getGeneralClient();
    }

    private static class ClientHolder {
        static ClientPool instance = new ClientPool();
    }
}
