package com.syvonia.fenravel.entity.media;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.network.gson.GsonFactory;
import com.syvonia.fenravel.utils.convert.VideoInfoConverter;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The backend's JSON keys are the entities' getter names (uMid for getuMid, vtCountLike...), read
 * with the app's lenient Gson; kuquan list items carry their video under "video".
 */
public class VideoInfoJsonTest {

    @Test
    public void kuquanVideosFromBackendJson() {
        String json = "[{\"video\":{\"vtMid\":\"v1\",\"uMid\":\"u1\",\"uNikeName\":\"Ann\",\"vtCountLike\":\"\","
                + "\"vtCountShare\":12,\"vtWidth\":720,\"callModel\":{\"videoDate\":\"2019-05-01\"}}},{}]";
        List<KuquanExtVideoInfo> items = GsonFactory.getGson().fromJson(json,
                new TypeToken<List<KuquanExtVideoInfo>>() {}.getType());

        List<VideoInfo> videos = VideoInfoConverter.convertExtVideos(items);

        assertEquals(1, videos.size());
        VideoInfo info = videos.get(0);
        assertEquals("v1", info.getVtMid());
        assertEquals("u1", info.getuMid());
        assertEquals("Ann", info.getuNikeName());
        assertEquals(0, info.getVtCountLike());
        assertEquals(12, info.getVtCountShare());
        assertEquals(Integer.valueOf(720), info.getVtWidth());
        assertNull(info.getVtHeight());
        assertEquals("2019-05-01", info.getCallModel().getVideoDate());
    }
}
