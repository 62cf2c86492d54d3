package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.impl.MediaPlayerCore;
import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java, not served by a
 * registry, and its native libraries cannot load here). Only the members the app calls; each hands
 * on to android.media.MediaPlayer. The listener types are the app's MediaPlayerCore ones, as the
 * callers use them. loadLibrariesOnce / native_profileBegin only record their arguments.
 */
public class IjkMediaPlayer implements MediaPlayerCore {

    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final Set<String> PROFILED = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean librariesLoaded;

    private final MediaPlayer player;
    private final boolean hardCodec;
    private final Map<String, Long> options = new HashMap<>();
    private float volume = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private ExtraCallBack extraCallBack;

    private IjkMediaPlayer(boolean hardCodec) {
        this.hardCodec = hardCodec;
        this.player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            Long startOnPrepared = options.get("start-on-prepared");
            if (startOnPrepared != null && startOnPrepared != 0) {
                player.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
            }
        });
        player.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(this, what, extra));
    }

    public static void loadLibrariesOnce(Object libLoader) {
        librariesLoaded = true;
    }

    public static void native_profileBegin(String libName) {
        PROFILED.add(libName);
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    public void setVolume(float left, float right) {
        volume = left;
        player.setVolume(left, right);
    }

    @Override
    public void setVolume(float volume) {
        setVolume(volume, volume);
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
            // 未准备好时 ijk 的 stop 不抛异常
        }
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void detachSurface() {
        player.setSurface(null);
    }

    @Override
    public int getDecodeType() {
        return hardCodec ? 2 : 1;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setExtraCallback(ExtraCallBack callback) {
        extraCallBack = callback;
    }

    public static final class Builder {
        private boolean hardCodec;

        public Builder(Context context) {
        }

        public Builder hardCodec(boolean enable) {
            this.hardCodec = enable;
            return this;
        }

        public IjkMediaPlayer build() {
            return new IjkMediaPlayer(hardCodec);
        }
    }
}
