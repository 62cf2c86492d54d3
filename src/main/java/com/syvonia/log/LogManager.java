package com.syvonia.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mirovex.stats.db.StatisticsDeliverModel;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.syvonia.log.config.LogConfig;
import com.syvonia.log.util.AsyncExecutor;
import com.syvonia.log.util.SystemUtils;
import com.syvonia.log.util.TagLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry of the log SDK. Events are queued in the StatisticsDeliverModel table (a file in the
 * app's database folder) on the SDK's single worker thread, and sent in batches through the
 * configured LogDeliverer: at once when a batch is full, otherwise every flush interval.
 */
public final class LogManager {
    private static final String TAG = "LogManager";
    static final int TYPE_EVENT = 0;
    static final int TYPE_JSON = 1;

    private static volatile LogConfig config;
    private static Handler handler;

    private static final Runnable FLUSH_TASK = new Runnable() {
        @Override
        public void run() {
            flush();
            scheduleFlush();
        }
    };

    private LogManager() {
    }

    public static void init(LogConfig logConfig) {
        config = logConfig;
        if (!logConfig.isEnabled()) {
            return;
        }
        FlowManager.init(new FlowConfig.Builder(logConfig.getContext())
                .addDatabaseHolder(GeneratedDatabaseHolder.class).build());
        if (handler != null) {
            handler.removeCallbacks(FLUSH_TASK);
        }
        handler = new Handler(Looper.getMainLooper());
        scheduleFlush();
    }

    private static void scheduleFlush() {
        LogConfig cfg = config;
        if (cfg != null && cfg.getFlushInterval() > 0) {
            handler.removeCallbacks(FLUSH_TASK);
            handler.postDelayed(FLUSH_TASK, cfg.getFlushInterval() * 1000L);
        }
    }

    /**
     * Queues an event with an optional label and parameters, plus the deliverer's own parameters.
     */
    public static void onEvent(String eventId, String label, Map<String, String> params) {
        LogConfig cfg = config;
        if (cfg == null || !cfg.isEnabled() || eventId == null) {
            return;
        }
        JSONObject record = new JSONObject();
        try {
            record.put(LogEventKeys.KEY_EVENT_ID, eventId);
            if (label != null) {
                record.put(LogEventKeys.KEY_LABEL, label);
            }
            putAll(record, params);
            if (cfg.getDeliverer() != null) {
                putAll(record, cfg.getDeliverer().buildEventParams(eventId));
            }
        } catch (Exception e) {
            log("bad event " + eventId + ": " + e);
            return;
        }
        enqueue(record, TYPE_EVENT);
    }

    /**
     * Queues a record the caller has built whole.
     */
    public static void logJson(JSONObject record) {
        LogConfig cfg = config;
        if (cfg == null || !cfg.isEnabled() || record == null) {
            return;
        }
        enqueue(record, TYPE_JSON);
    }

    private static void putAll(JSONObject record, Map<String, String> params) throws Exception {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                record.put(entry.getKey(), entry.getValue());
            }
        }
    }

    private static void enqueue(JSONObject record, final int type) {
        final String data = record.toString();
        AsyncExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    trimQueue();
                    StatisticsDeliverModel model = new StatisticsDeliverModel();
                    model.setData(data);
                    model.setType(type);
                    adapter().insert(model);
                    if (queueSize() >= config.getBatchSize()) {
                        deliverQueue();
                    }
                } catch (Exception e) {
                    log("enqueue failed: " + e);
                }
            }
        });
    }

    /**
     * Sends every queued event now, batch by batch.
     */
    public static void flush() {
        if (config == null || !config.isEnabled()) {
            return;
        }
        AsyncExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    deliverQueue();
                } catch (Exception e) {
                    log("flush failed: " + e);
                }
            }
        });
    }

    private static ModelAdapter<StatisticsDeliverModel> adapter() {
        return FlowManager.getModelAdapter(StatisticsDeliverModel.class);
    }

    /**
     * Runs on the worker thread. Stops at the first batch the deliverer does not take.
     */
    private static void deliverQueue() throws Exception {
        LogConfig cfg = config;
        if (cfg.getDeliverer() == null || !SystemUtils.isNetworkAvailable(cfg.getContext())) {
            return;
        }
        List<StatisticsDeliverModel> batch;
        while (!(batch = readOldest(cfg.getBatchSize())).isEmpty()) {
            JSONArray events = new JSONArray();
            for (StatisticsDeliverModel model : batch) {
                events.put(new JSONObject(model.getData()));
            }
            if (!cfg.getDeliverer().deliver(events)) {
                log("deliver failed, " + batch.size() + " events kept");
                return;
            }
            for (StatisticsDeliverModel model : batch) {
                adapter().delete(model);
            }
        }
    }

    /**
     * Drops the oldest batch while the queue file is larger than the configured limit.
     */
    private static void trimQueue() {
        Context context = config.getContext();
        File file = context.getDatabasePath(adapter().getDatabaseDefinition().getDatabaseFileName());
        if (config.getMaxFileSize() > 0 && file.length() > config.getMaxFileSize()) {
            for (StatisticsDeliverModel model : readOldest(config.getBatchSize())) {
                adapter().delete(model);
            }
            adapter().getDatabaseDefinition().getWritableDatabase().execSQL("VACUUM");
        }
    }

    private static int queueSize() {
        FlowCursor cursor = adapter().getDatabaseDefinition().getWritableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + adapter().getTableName(), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static List<StatisticsDeliverModel> readOldest(int count) {
        List<StatisticsDeliverModel> result = new ArrayList<>();
        FlowCursor cursor = adapter().getDatabaseDefinition().getWritableDatabase()
                .rawQuery("SELECT * FROM " + adapter().getTableName() + " ORDER BY `_id` LIMIT ?",
                        new String[]{String.valueOf(count)});
        try {
            while (cursor.moveToNext()) {
                StatisticsDeliverModel model = adapter().newInstance();
                adapter().loadFromCursor(cursor, model);
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static void log(String message) {
        if (config != null && config.getLogLevel() <= Log.INFO) {
            TagLogger.info(TAG, message);
        }
    }
}
