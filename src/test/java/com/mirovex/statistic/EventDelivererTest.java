package com.mirovex.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.base.common.api.ApiEndpoints;
import com.base.common.app.AppContextHolder;
import com.sun.net.httpserver.HttpServer;
import com.syvonia.log.LogManager;
import com.syvonia.log.config.LogConfigBuilder;
import com.syvonia.log.event.EventLogger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import tv.app.http.core.ContextProvider;
import tv.sdk.network.SdkBootstrap;

/**
 * Events logged through the log SDK reach the log endpoint in one batch, with the common params.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDelivererTest {

    private HttpServer server;
    private final String logReportUrl = ApiEndpoints.LOG_REPORT_URL;

    @After
    public void stop() {
        ApiEndpoints.LOG_REPORT_URL = logReportUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loggedEventsArePostedAsOneBatchWithCommonParams() throws Exception {
        BlockingQueue<String> bodies = serve("/log/report");
        ApiEndpoints.LOG_REPORT_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/log/report";

        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        new SdkBootstrap.Builder(context, new ContextProvider()).build().start();
        LogManager.init(new LogConfigBuilder(context).setBatchSize(2).setDeliverer(new EventDeliverer()).build());

        EventLogger.onEvent(context, "evt_first");
        EventLogger.logEvent(context, "evt_second", "label_b");

        String body = bodies.poll(20, TimeUnit.SECONDS);
        String yxkd = null;
        for (String pair : body.split("&")) {
            if (pair.startsWith("yxkd=")) {
                yxkd = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        JSONObject payload = new JSONObject(yxkd);
        assertEquals("android", payload.getString("plat"));
        assertEquals(context.getPackageName(), payload.getString("pName"));
        JSONArray events = payload.getJSONArray("event");
        assertEquals(2, events.length());
        assertEquals("evt_first", events.getJSONObject(0).getString("eventId"));
        assertEquals("evt_second", events.getJSONObject(1).getString("eventId"));
        assertEquals("label_b", events.getJSONObject(1).getString("label"));
        assertTrue(events.getJSONObject(0).has("_t"));
        assertTrue(events.getJSONObject(0).has("_uniqueId"));
    }

    @Test
    public void aBodyThatIsNotJsonGoesThroughTheGeneralClientAsSent() throws Exception {
        BlockingQueue<String> bodies = serve("/upload");
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        OkHttpClient client = new ContextProvider().getCachedResponse(0);

        client.newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
                .post(RequestBody.create(MediaType.parse("text/plain"), "hello"))
                .build()).execute().close();

        assertEquals("hello", bodies.poll(20, TimeUnit.SECONDS));
    }

    /**
     * A local server that keeps the body of each request to path.
     */
    private BlockingQueue<String> serve(String path) throws Exception {
        final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            bodies.add(out.toString("UTF-8"));
        });
        server.start();
        return bodies;
    }
}
