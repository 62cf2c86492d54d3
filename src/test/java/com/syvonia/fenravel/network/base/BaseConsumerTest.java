package com.syvonia.fenravel.network.base;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The envelope rule of the api2 wrappers: vdata set and errorid 0 or 17320 is a success, anything
 * else reaches onError as ApiException with the server's errordesc; results arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseConsumerTest {

    private final List<Object> results = new ArrayList<>();

    private void consume(String json) throws Exception {
        NetworkCallback<String> callback = new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> response, String raw) {
                results.add(response.vdata);
            }

            @Override
            public void onError(Throwable e) {
                results.add(e);
            }
        };
        int before = results.size();
        new BaseConsumer<>(callback, new TypeToken<BaseResponse<String>>() {})
                .accept(ResponseBody.create(MediaType.parse("application/json"), json));
        assertEquals(before, results.size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buildCodeCountsAsSuccessAndMissingVdataIsAnError() throws Exception {
        consume("{\"errorid\":17320,\"errordesc\":\"\",\"vdata\":\"ok\"}");
        consume("{\"errorid\":0,\"errordesc\":\"没有数据\"}");
        consume("{\"errorid\":1,\"errordesc\":\"参数错误\",\"vdata\":\"x\"}");

        assertEquals("ok", results.get(0));
        assertEquals("没有数据", ((ApiException) results.get(1)).getErrorMsg());
        assertEquals("参数错误", ((ApiException) results.get(2)).getErrorMsg());
    }
}
