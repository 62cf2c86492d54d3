package com.syvonia.fenravel.activity.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.PreCacheModuleInitialization;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.feature.search.SearchResultActivity;
import com.syvonia.fenravel.plugin.videoplayer.AudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A music page opens from a search result's music line; it shows the music's name and the videos that
 * use it, and plays the music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicHomePageActivityTest {

    @Test
    public void musicPageListsItsVideos() throws Exception {
        String music = TestBackend.get().baseUrl() + "/media/audio.mp3";
        // the player is handed the cached copy once the cache holds it
        HttpProxyCacheServer cache = PreCacheModuleInitialization.getProxy(RuntimeEnvironment.getApplication());
        cache.getProxyUrl(music);
        for (int i = 0; i < 200 && !cache.isCached(music); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String played = cache.getProxyUrl(music);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MusicHomePageActivity.start(RuntimeEnvironment.getApplication(), "m1");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(MusicHomePageActivity.class, opened).setup().get();
        RecyclerView videos = page.findViewById(R.id.music_home_videos);
        TextView name = page.findViewById(R.id.music_home_name);

        AudioPlayer player = AudioPlayer.getInstance();
        for (int i = 0; i < 200 && (videos.getAdapter().getItemCount() == 0 || name.getText().length() == 0
                || !(player.isPrepared() || player.isPlaying())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("新年好 - 群星", name.getText().toString());
        // v1, v4 and v7 of the stand-in use m1
        assertEquals(3, videos.getAdapter().getItemCount());
        assertTrue(player.isPrepared() || player.isPlaying());
    }

    @Test
    public void searchResultOpensItsMusicPage() throws Exception {
        TestBackend.get();
        Intent search = new Intent().putExtra("KEYWORD", "猫咪");
        Activity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        RecyclerView list = results.findViewById(R.id.search_result_list);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView music = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals("♪ 喵喵歌", music.getText().toString());
        music.performClick();

        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(MusicHomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m2", opened.getStringExtra("MUSIC_ID"));
    }
}
