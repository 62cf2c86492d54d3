/*
 * Fetches a remote config, stores two values in preferences, and retries when the fetch fails.
 * fetchConfig writes the default hit count until a fetch succeeds. If the network is up and the
 * state is Init, it moves to Requesting and calls getNewbieNotice. A reply is Base64-decoded into
 * parseConfig, which saves guideVideo and pickShowPreview, marks Success and posts
 * ConfigUpdateEvent. Request errors and parse failures go to scheduleRetry, which sets the state
 * back to Init and sends a delayed message; ConfigHandler handles it on the main looper by calling
 * fetchConfig again. initState and retryCount are shared by callers, network callbacks and the
 * handler.
 */
package com.syvonia.fenravel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvonia.fenravel.network.api2.NewbieApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.CryptoUtils;
import com.syvonia.fenravel.utils.PreferenceHelper;
import com.syvonia.fenravel.network.upload.UploadPartUtil;

import lib.common.base.utils.log.DebugLogger;

import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GlobalConfigManager {

    private static final String TAG = "GlobalConfig";
    /**
     * Counts retries after the first failure, so at most four requests are made: the first one
     * plus three retries.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Message code for the delayed refetch; every sender removes any pending copy first, so at
     * most one retry is queued.
     */
    private static final int MSG_FETCH_CONFIG = 15;

    // pick_show_hit_count 的默认值
    private static final int DEFAULT_HIT_COUNT = 66;

    /**
     * Init lets a request start, Requesting blocks new requests, and Success skips fetching and
     * the default-value reset.
     */
    private enum InitState {
        Init,
        Requesting,
        Success
    }


    /**
     * The nested class is loaded on the first getInstance call, and loading it creates the
     * instance.
     */
    private static class InstanceHolder {
        private static GlobalConfigManager instance = new GlobalConfigManager();
    }

    public static GlobalConfigManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (GlobalConfigManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new GlobalConfigManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * When the retries run out, this stays at Requesting, and fetchConfig then does nothing until
     * reset is called.
     */
    private InitState initState = InitState.Init;
    private int retryCount = 0;

    /**
     * Makes the check of Init and the change to Requesting one step, so two concurrent callers
     * cannot both send a request.
     */
    private ReentrantLock configLock = new ReentrantLock();
    /**
     * Bound to the main looper, so retries always run fetchConfig on the main thread.
     */
    private Handler handler = new ConfigHandler();


    private GlobalConfigManager() {
    }


    /**
     * Lets the next fetchConfig request again, even after Success or after the retries ran out; it
     * does not remove a retry message that is already queued.
     */
    public void reset() {
        initState = InitState.Init;
        retryCount = 0;
    }


    public void fetchConfig() {
        // Reset to the default at the start of every call until a fetch succeeds, before the network check.
        if (InitState.Success != initState) {
            PreferenceHelper.getInstance().putInt("pick_show_hit_count", DEFAULT_HIT_COUNT);
        }

        if (DebugLogger.isEnabled()) {
            DebugLogger.log(TAG, "mInitConfigureStatus = " + initState);
        }

        // With no network nothing is scheduled, so this path ends the retry chain until some
        // caller invokes fetchConfig again.
        if (!UploadPartUtil.isNetworkAvailable()) {
            if (DebugLogger.isEnabled()) {
                DebugLogger.log(TAG, "network not available");
            }
        } else if (InitState.Success != initState) {
            configLock.lock();
            if (InitState.Init == initState) {
                initState = InitState.Requesting;
                // Drops any queued retry, so a direct call is not followed by a duplicate fetch
                // later.
                handler.removeMessages(MSG_FETCH_CONFIG);
                NewbieApi.getInstance().getNewbieNotice(new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response, String data) {
                        // vdata holds Base64 text; new String(byte[]) decodes the bytes with the
                        // platform default charset.
                        String decodeResult = new String(CryptoUtils.fromBase64(response.vdata));
                        parseConfig(decodeResult);
                    }

                    @Override
                    public void onError(Throwable error) {
                        scheduleRetry();
                    }
                });
            }
            configLock.unlock();
        }
    }

    private void scheduleRetry() {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            // 允许重试时再次发起请求
            initState = InitState.Init;
            if (DebugLogger.isEnabled()) {
                DebugLogger.log(TAG, "init silent global configure fail try " + retryCount);
            }
            handler.removeMessages(MSG_FETCH_CONFIG);
            // The delay grows with each attempt: retryCount 1 waits 5000 ms, 2 waits 10000 ms and
            // 3 waits 15000 ms.
            handler.sendEmptyMessageDelayed(MSG_FETCH_CONFIG, retryCount * 5 * 1000);
        }
    }


    /**
     * getString and getInt throw if a key is missing or has the wrong type; the catch then
     * restores the default count, clears the video URL and schedules a retry.
     */
    private void parseConfig(String config) {
        try {
            JSONObject newbieConfig = new JSONObject(config);
            String guideVideo = newbieConfig.getString("guideVideo");

            int pickHitCount = newbieConfig.getInt("pickShowPreview");

            PreferenceHelper.getInstance().putInt("pick_show_hit_count", pickHitCount);
            PreferenceHelper.getInstance().putString("newbie_video_url", guideVideo);

            if (DebugLogger.isEnabled()) {
                DebugLogger.log(TAG, "init silent global configure success");
            }
            // Set before posting, so subscribers and any later fetchConfig see Success, and the
            // default no longer overwrites the stored count.
            initState = InitState.Success;
            retryCount = 0;

            EventBus.getDefault().post(new ConfigUpdateEvent(true));
        } catch (Exception e) {
            e.printStackTrace();
            PreferenceHelper.getInstance().putInt("pick_show_hit_count", GlobalConfigManager.DEFAULT_HIT_COUNT);
            PreferenceHelper.getInstance().putString("newbie_video_url", "");
            scheduleRetry();
        }
    }


    private static class ConfigHandler extends Handler {
        ConfigHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FETCH_CONFIG) {
                // Goes back through getInstance and fetchConfig, so the network check and the
                // state check run again on every retry.
                GlobalConfigManager.getInstance().fetchConfig();
            }
        }
    }
}
