/*
 * Drives one video load at a time, from a URL to a ready player. play() cancels any running
 * engine, stores a fresh PlayRequest and asks PlayModeResolver for a mode. The resolver calls
 * ModeResolverCallback at once, which builds an engine through PlayerFactory and executes the
 * request. The engine reports to PlayModeListenerImpl, whose success path calls preparePlayer to
 * create the player, attach the request's extras and set its cache-proxied path, then hands the
 * player to PlayerControllerCallback. These steps share the cancelled flag and the stored request,
 * and playUri reuses the request left by an earlier play.
 */
package com.syvonia.fenravel.player.feedplayer.playback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.PreCacheModuleInitialization;
import com.daldevik.player.impl.PlayerControl;
import com.syvonia.fenravel.player.feedplayer.DecodeType;
import com.syvonia.fenravel.player.feedplayer.source.VideoSource;
import com.syvonia.fenravel.player.feedplayer.util.PlayerLog;

public class PlayerController {

    private final static String TAG = "PlayerController";
    /**
     * Engine from the mode package, not this package's PlayMode enum; kept so that cancel and the
     * next play can stop it.
     */
    private com.syvonia.fenravel.player.feedplayer.playback.mode.PlayMode engine;
    private Context context;
    private PlayerControllerCallback callback;
    private PlayModeResolver resolver;
    private PlayModeResolver.ModeCallback resolverCallback;
    private PlayModeListener modeListener;
    /**
     * Set by cancel and cleared only when play gets a non-null source. ModeResolverCallback and
     * onPostExecute check it before acting, so a cancel before the engine reports drops the
     * result; onError does not check it.
     */
    private boolean cancelled = false;
    private HttpProxyCacheServer proxyServer;

    /**
     * Recorded by setDecodeType and playUri, overwritten with Soft on each successful engine
     * result, and nulled by reset. preparePlayer only logs it.
     */
    private DecodeType decodeType;

    /**
     * Last request built by play. preparePlayer reads its size, id, loop, mute and system-play
     * settings, and returns null while this is null.
     */
    private PlayRequest request;

    /**
     * Components are built here, so the resolver, both callbacks and the proxy server exist before
     * any play call.
     */
    public PlayerController(@NonNull Context context) {
        this.context = context;
        this.initComponents();
    }

    public void cancel() {
        this.cancelled = true;
        if (this.engine != null) {
            this.engine.cancel();
        }
    }

    /**
     * A null source still cancels the current engine, but leaves cancelled, request and decode
     * type untouched. The request's video type is never set here, so the resolver always picks
     * Simple.
     */
    public void play(VideoSource videoSource, boolean retry, boolean mutePlay) {
        if (this.engine != null) this.engine.cancel();

        if (videoSource != null) {
            if (PlayerLog.isEnabled())
                PlayerLog.warn(TAG, "watchPreCache", "Player Controller doPlayLogic");
            this.cancelled = false;
            this.request = new PlayRequest();
            this.request.setVideo_url(videoSource.getUrl());
            this.request.setMutePlay(mutePlay);
            this.resolver.resolve(this.resolverCallback, this.request, retry);
        }
    }

    /**
     * After this, hasRequest returns false until play builds a new request.
     */
    public void reset() {
        this.decodeType = null;
        this.request = null;
        this.cancel();
    }

    public void setCallback(PlayerControllerCallback callback) {
        this.callback = callback;
    }

    public void setDecodeType(DecodeType decodeType) {
        this.decodeType = decodeType;
    }

    public DecodeType getDecodeType() {
        return decodeType;
    }

    public boolean hasRequest() {
        return this.request != null;
    }

    /**
     * Needs a request left by an earlier play. Otherwise preparePlayer returns null and
     * onPlayFailed fires; a null decode type or an empty uri fails the same way. Mode 1 equals
     * MODE_NORMAL.
     */
    public void playUri(String uri, DecodeType decodeType) {
        // decodeType is stored before preparePlayer runs, so its log shows the new value.
        if (decodeType != null && !TextUtils.isEmpty(uri)) {
            this.decodeType = decodeType;
            PlayerControl absVideoView = this.preparePlayer(null, uri);
            if (this.callback != null) {
                if (absVideoView == null) {
                    this.callback.onPlayFailed("absVideoView is empty");
                } else {
                    this.callback.onPlayerCreatedMode(absVideoView, 1);
                }
            }

        } else {
            reportError("params illegal");
        }
    }

    /**
     * Uses the application context for the proxy server, as ModeResolverCallback does for engines.
     */
    private void initComponents() {
        this.resolver = new PlayModeResolver();
        this.resolverCallback = new ModeResolverCallback();
        this.modeListener = new PlayModeListenerImpl();
        this.proxyServer = PreCacheModuleInitialization.getProxy(this.context.getApplicationContext());
    }


    /**
     * Returns null only when no request is stored; otherwise it returns a player whose path has
     * been set. onPlayerCreated fires before size, extras and path are applied, so the listener
     * gets a player that has no source yet.
     */
    private PlayerControl preparePlayer(@Nullable PlayResult result, @NonNull String uriStr) {
        if (this.request == null) {
            return null;
        } else {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "watchPreCache", "doPlay mDecodeType = " + this.decodeType + "; uri = " + uriStr);
            }

            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(TAG, "watchPreCache", "Player Controller doPlay check uri and prepare ui");
            }


            PlayerControl absVideoView = MediaPlayerFactory.create(this.context, false, this.request.isUseSystemPlay());
            if (this.callback != null) {
                this.callback.onPlayerCreated(absVideoView);
            }

            // A result's proxy uri replaces the engine's uri unless the player reports type 1, the
            // type MediaPlayerFactory asks for when system play is on. playUri passes a null
            // result, so its uri is never replaced.
            if (absVideoView.getPlayerType() != 1 && result != null && !TextUtils.isEmpty(result.getProxyUri())) {
                uriStr = result.getProxyUri();
                if (PlayerLog.isEnabled()) {
                    PlayerLog.debug(TAG, "watchPreCache", "doPlay real execute uri = " + uriStr);
                }
            }

            // A request built by play leaves both dimensions 0, so this step is skipped on that
            // path.
            if ((this.request.getVideoWidth() > 0) && (this.request.getVideoHeight() > 0)) {
                absVideoView.setDisplaySizeAdjusted(this.request.getVideoWidth(), this.request.getVideoHeight());
            }

            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(TAG, "watchPreCache", "Player Controller prepare uri and ui then setVideoPath");
            }

            // The media info carries the URI before proxying, while setVideoPath gets it through
            // the cache proxy. isLoop comes from the request.
            Bundle bundle = new Bundle();
            bundle.putString("_mediaId", this.request.getVideoId() == null ? "" : this.request.getVideoId());
            bundle.putString("_url", uriStr);
            absVideoView.putExtras(bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isLoop", this.request.isLoopPlay());
            bundle1.putBoolean("isMute", this.request.isMutePlay());
            // getProxyUrl routes the uri through the local cache server, so the player fetches
            // through the cache.
            absVideoView.setVideoPath(this.proxyServer.getProxyUrl(uriStr), null, bundle1);
            return absVideoView;
        }
    }

    private void reportError(String error) {
        if (this.callback != null) {
            this.callback.onPlayFailed(error);
        }
    }


    /**
     * Runs inside resolve, still within play, so cancelled has just been cleared. PlayerFactory
     * returns null for Online; then no engine runs and no controller callback fires.
     */
    private class ModeResolverCallback implements PlayModeResolver.ModeCallback {

        @Override
        public void onModeResolved(PlayMode mode, boolean retry) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.debug(TAG, "watchPreCache", "result = " + mode + ", cancel = " + cancelled + "; retry = " + retry);
            }
            if (!cancelled && mode != null) {
                engine = PlayerFactory.create(context.getApplicationContext(), mode, modeListener, retry);
                if (engine != null) {
                    engine.execute(request);
                }
            }
        }
    }


    private class PlayModeListenerImpl implements PlayModeListener {

        @Override
        public void onPreExecute(PlayRequest request) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(TAG, "watchPreCache", "PlayModeListener onPreExecute");
            }
        }

        @Override
        public void onPostExecute(PlayRequest request, PlayResult result) {
            if (PlayerLog.isEnabled()) {
                PlayerLog.warn(TAG, "watchPreCache", "PlayModeListener onPostExecute");
            }
            // Success needs error code 0 and a non-empty uri; anything else reports the result's
            // error text. Decode type becomes Soft whatever setDecodeType stored.
            if (!cancelled) {
                if (result.getErrorCode() == 0 && !TextUtils.isEmpty(result.getUriStr())) {
                    DecodeType type = DecodeType.Soft;
                    decodeType = type;
                    PlayerControl absVideoView = preparePlayer(result, result.getUriStr());
                    if (callback != null) {
                        if (absVideoView == null) {
                            callback.onPlayFailed("absVideoView is empty");
                        } else {
                            callback.onPlayerReady(absVideoView, result);
                        }
                    }
                } else {
                    reportError(result.getError());
                }

            }
        }

        @Override
        public void onCancelled(PlayRequest request) {

        }

        /**
         * Reports even after cancel, unlike onPostExecute.
         */
        @Override
        public void onError(PlayRequest request, PlayResult result) {
            reportError(result.getError());
        }
    }

    /**
     * onPlayerCreated fires inside preparePlayer. It is followed by onPlayerCreatedMode with
     * MODE_NORMAL for playUri, and by onPlayerReady for engine results.
     */
    public interface PlayerControllerCallback {
        int MODE_NORMAL = 1;
        int MODE_RETRY = 2;

        void onPlayerCreated(@NonNull PlayerControl player);

        void onPlayerCreatedMode(@NonNull PlayerControl player, int mode);

        void onPlayerReady(@NonNull PlayerControl player, @NonNull PlayResult result);

        void onPlayFailed(String error);
    }
}
