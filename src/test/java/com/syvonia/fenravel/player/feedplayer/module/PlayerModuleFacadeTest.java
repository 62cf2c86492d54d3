package com.syvonia.fenravel.player.feedplayer.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevik.player.impl.BackgroundHandlerPool;
import com.daldevik.player.impl.PlayerControl;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.player.feedplayer.facade.PlayerEvents;
import com.syvonia.fenravel.player.feedplayer.playback.MediaPlayerFactory;
import com.syvonia.fenravel.player.feedplayer.source.VideoSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The feed player stack from its facade: PlayerModuleFacade → NativePlayerModule → PlayerController →
 * PlayerImpl → ijk stand-in (MediaPlayer, Robolectric's shadow).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleFacadeTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private PolyView polyView;
    private PlayerModuleFacade facade;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        polyView = new PolyView(activity);
        activity.setContentView(polyView);
        facade = PlayerModuleFacade.create(activity);
        facade.setView(polyView);
        facade.setCallback((event, type, action, data) -> {
            // 连续的同名事件 (进度, 缓冲) 只记一次
            if (events.isEmpty() || !events.get(events.size() - 1).equals(event)) {
                events.add(event);
            }
            return null;
        });
    }

    @Test
    public void sourcePlaysToCompletionWithEventsInOrder() {
        String path = new File(activity.getCacheDir(), "clip.mp4").getAbsolutePath();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        info.scheduleInfoAtOffset(100, 3, 0); // 首帧渲染
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path), null), info);

        play(path);
        assertEquals(R.string.player_tip_loading, shownTip());
        runFor(6000);

        assertEquals(Arrays.asList("onStart", "onPrepare", "onPlayProgressChange", "onComplete"), events);
        assertEquals(0, shownTip());
    }

    @Test
    public void errorNearTheEndCompletes() {
        String path = new File(activity.getCacheDir(), "tail.mp4").getAbsolutePath();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        info.scheduleErrorAtOffset(2900, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path), null), info);

        play(path);
        runFor(5000);

        assertEquals(Arrays.asList("onStart", "onPlayProgressChange", "onComplete"), events);
    }

    @Test
    public void pauseAndResumeFollowTheHost() {
        String path = new File(activity.getCacheDir(), "long.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        play(path);
        runFor(500);

        facade.onPause();
        runFor(200);
        assertEquals(Arrays.asList("onStart", "onPause"), events);
        assertTrue(!facade.isPlaying() && !polyView.isPlaying());
        assertEquals(PlayerModule.STATE_PAUSED, facade.getPlayState());

        facade.onResume();
        runFor(200);
        assertEquals(Arrays.asList("onStart", "onPause", "onStart"), events);
        assertTrue(facade.isPlaying() && polyView.isPlaying());
        assertEquals(PlayerModule.STATE_STARTED, facade.getPlayState());
    }

    @Test
    public void startAskedBeforeTheOpenPlaysOncePrepared() {
        String path = new File(activity.getCacheDir(), "early.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(path), null),
                new ShadowMediaPlayer.MediaInfo(60000, 100));
        PlayerControl player = MediaPlayerFactory.create(activity, false, false);
        player.setVideoPath(path, null, null);
        player.start();
        TextureView renderView = (TextureView) player.getRenderView();
        renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        runFor(500);

        assertTrue(player.isPlaying());
    }

    @Test
    public void unplayableSourceEndsInErrorTip() {
        play(new File(activity.getCacheDir(), "broken.mp4").getAbsolutePath());
        runFor(1000);

        assertEquals(Arrays.asList("onError"), events);
        assertEquals(R.string.player_tip_error, shownTip());
    }

    @Test
    public void emptyUrlShowsErrorTip() {
        play("");

        assertEquals(Arrays.asList("onError"), events);
        assertEquals(R.string.player_tip_error, shownTip());
    }

    @Test
    public void playerMovesToAnotherView() {
        PolyView second = new PolyView(activity);
        play("");
        facade.setPlayStyle(PlayStyle.Default, second);
        facade.setView(second);
        polyView = second;
        play("");

        assertEquals(R.string.player_tip_error, shownTip());
    }

    private void play(String url) {
        VideoSource source = new VideoSource();
        source.setUrl(url);
        facade.onPlayRequest(source, 0, null);
        ViewGroup surfaceContainer = polyView.findViewById(R.id.player_fragment_container);
        if (surfaceContainer.getChildCount() > 0) {
            // 真机上由渲染线程回调; 这里手动给出 Surface
            TextureView renderView = (TextureView) surfaceContainer.getChildAt(0);
            renderView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
        }
    }

    /**
     * 推进时钟, 依次处理主线程和播放器后台线程的消息.
     */
    private void runFor(long millis) {
        ShadowLooper background = shadowOf(BackgroundHandlerPool.getInstance().getHandler().getLooper());
        for (long t = 0; t < millis; t += 100) {
            background.idle();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            background.idle();
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * 提示层显示的文字对应的字符串 id, 没有显示时为 0.
     */
    private int shownTip() {
        TextView tip = polyView.findViewById(R.id.player_tip_text);
        View layer = (View) tip.getParent();
        if (layer.getVisibility() != View.VISIBLE) {
            return 0;
        }
        String text = tip.getText().toString();
        if (text.equals(activity.getString(R.string.player_tip_loading))) {
            return R.string.player_tip_loading;
        }
        assertTrue(text, text.equals(activity.getString(R.string.player_tip_error)));
        return R.string.player_tip_error;
    }
}
