package backend;

import android.os.Looper;

import com.syvonia.fenravel.entity.home.ClassifyListInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.network.api2.HomeDataApi;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import host.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The app's own api2 wrappers, pointed at the stand-in by the fenravel.server setting. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    static class Result<T> implements NetworkCallback<T> {
        T data;
        Throwable error;

        @Override
        public void onSuccess(BaseResponse<T> response, String json) {
            data = response.vdata;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && data == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void listEndpointPagesTheVideos() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("hotVideosId", "");
        params.put("pageNum", 2);
        params.put("pageSize", 3);
        Result<ClassifyListInfo> result = new Result<>();
        HomeDataApi.getInstance().getClassifyInfo(params, result);

        assertNotNull(String.valueOf(result.await().error), result.data);
        assertEquals(3, result.data.videos.size());
        assertEquals("1004", result.data.videos.get(0).getVtMid());
    }

    @Test
    public void unknownVideoAnswersTheErrorEnvelope() throws Exception {
        Result<VideoInfo> result = new Result<>();
        VideoApi.getInstance().getVideoInfo("missing", result);

        assertNotNull(result.await().error);
        assertEquals("视频不存在", result.error.getMessage());
    }
}
