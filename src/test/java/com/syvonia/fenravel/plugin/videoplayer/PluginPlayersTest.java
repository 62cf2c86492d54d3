package com.syvonia.fenravel.plugin.videoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.HandlerThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The singleton players over the ijk stand-in (Robolectric's MediaPlayer shadow).
 */
@RunWith(RobolectricTestRunner.class)
public class PluginPlayersTest {

    private Activity activity;
    private String path;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        path = new File(activity.getCacheDir(), "ring.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 100));
    }

    @Test
    public void videoViewPlaysThroughVideoPlayer() {
        KuVideoView view = new KuVideoView(activity);
        boolean[] ready = new boolean[1];
        VideoPlayer.getInstance().setReadyListener(() -> ready[0] = true);

        view.playVideo(path);
        // a screen resumed while the clip is still preparing
        VideoPlayer.getInstance().start();
        run("KuVideoPlayer", 500);

        assertTrue(ready[0]);
        assertTrue(VideoPlayer.getInstance().isPlaying());
        VideoPlayer.getInstance().stop();
        run("KuVideoPlayer", 100);
        assertTrue(VideoPlayer.getInstance().isIdle());
    }

    @Test
    public void channelPlayerResumedWhilePreparingStillGetsReady() {
        ChannelVideoPlayer player = ChannelVideoPlayer.getInstance();
        boolean[] ready = new boolean[1];
        player.setReadyListener(() -> ready[0] = true);

        player.play(path, 1);
        player.start();
        run(ChannelVideoPlayer.threadName, 500);

        assertTrue(ready[0]);
        assertTrue(player.isPlaying());
        player.stop();
        run(ChannelVideoPlayer.threadName, 100);
    }

    @Test
    public void previewViewPlaysThroughPreviewPlayer() {
        KuVideoPreviewView view = new KuVideoPreviewView(activity);
        view.playVideo(path);
        run("KuVideoPreviewPlayer", 500);
        assertTrue(VideoPreviewPlayer.getInstance().isPlaying());

        VideoPreviewPlayer.getInstance().pause();
        run("KuVideoPreviewPlayer", 100);
        assertTrue(VideoPreviewPlayer.getInstance().isPaused());
        VideoPreviewPlayer.getInstance().stop();
        run("KuVideoPreviewPlayer", 100);
        assertTrue(VideoPreviewPlayer.getInstance().isIdle());
    }

    @Test
    public void callVideoPlaysAndFocusLossPausesIt() {
        CallVideoPlayer player = CallVideoPlayer.getInstance();
        player.play(path, CallVideoPlayer.MUTE_VOLUME);
        run("KuCallVideoPlayer", 500);
        assertTrue(player.isPlaying());

        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        run("KuCallVideoPlayer", 100);
        assertTrue(player.isPaused());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        run("KuCallVideoPlayer", 100);
        assertTrue(player.isPlaying());
        player.release();
        run("KuCallVideoPlayer", 100);
        assertTrue(player.isIdle());
    }

    @Test
    public void audioPlayerPlaysAndReleaseEndsIdle() {
        AudioPlayer player = AudioPlayer.getInstance();
        player.createPlayer();
        player.load(path);
        run("KuAudioPlayer", 500);
        assertTrue(player.isPlaying());

        player.release();
        run("KuAudioPlayer", 100);
        assertTrue(!player.isPlaying() && !player.isPaused() && !player.isPrepared());
    }

    /**
     * 推进时钟, 处理主线程和播放器线程的消息.
     */
    private static void run(String threadName, long millis) {
        ShadowLooper looper = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && threadName.equals(thread.getName())) {
                looper = shadowOf(((HandlerThread) thread).getLooper());
            }
        }
        for (long t = 0; t < millis; t += 50) {
            looper.idle();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            looper.idle();
        }
    }
}
