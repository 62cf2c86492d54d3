/*
 * Retrofit form POST endpoints for a music lookup by mtMid and for the music-and-video list; both
 * bodies also get the _udid field added by RequestInterceptor.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MusicService {
    @FormUrlEncoded
    @POST("/api/client/music/queryMusic")
    Flowable<ResponseBody> queryMusic(@Field("mtMid") String mtMid);

    /**
     * 查询音乐和视频
     */
    @FormUrlEncoded
    @POST("/api/client/music/queryVList")
    Flowable<ResponseBody> queryMusicList(@FieldMap Map<String, Object> paramsMap);
}
