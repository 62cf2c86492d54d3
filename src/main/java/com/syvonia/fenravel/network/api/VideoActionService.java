/*
 * Retrofit POST endpoints for per-video actions keyed by vtMid, such as detail, download, pick,
 * share, count increase and lowering, plus liked videos and play-log submission.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoActionService {
    /**
     * This method has no fields, so its empty body gets no _udid from RequestInterceptor.
     */
    @POST("/api/client/video/queryMyLikeVtMid")
    Flowable<ResponseBody> queryMyLikeVtMid();

    @FormUrlEncoded
    @POST("/api/client/video/videoDetail")
    Flowable<ResponseBody> videoDetail(@Field("vtMid") String vtMid);

    @FormUrlEncoded
    @POST("/api/client/v2/video/videoDetail")
    Flowable<ResponseBody> videoDetailV2(@Field("vtMid") String vtMid);


    @FormUrlEncoded
    @POST("/api/client/video/videoDownload")
    Flowable<ResponseBody> videoDownload(@Field("vtMid") String vtMid);

    /**
     * pickNum is sent as decimal text, so vtMid=abc and pickNum=3 give vtMid=abc&pickNum=3 after
     * the leading _udid field.
     */
    @FormUrlEncoded
    @POST("/api/client/video/videoPick")
    Flowable<ResponseBody> videoPick(@Field("vtMid") String vtMid, @Field("pickNum") int pickNum);

    @FormUrlEncoded
    @POST("/api/client/v2/video/videoPick")
    Flowable<ResponseBody> videoPickV2(@Field("vtMid") String vtMid);

    @FormUrlEncoded
    @POST("/api/client/video/videoShare")
    Flowable<ResponseBody> videoShare(@Field("vtMid") String vtMid);

    @FormUrlEncoded
    @POST("/api/client/video/videoCountIncrease")
    Flowable<ResponseBody> increaseVideoCount(@FieldMap Map<String, Object> prams);

    @FormUrlEncoded
    @POST("/api/client/video/lowerVideo")
    Flowable<ResponseBody> lowerVideo(@Field("vtMid") String vtMid);

    /**
     * Uses the same path as MusicService.queryMusicList, here with a single mtMid field instead of
     * a field map.
     */
    @FormUrlEncoded
    @POST("/api/client/music/queryVList")
    Flowable<ResponseBody> queryMusicVList(@Field("mtMid") String mtMid);

    /**
     * The json field, like logs in commitPlaySettLog, carries a whole payload as one form-encoded
     * string, so the caller serialises it before the call.
     */
    @FormUrlEncoded
    @POST("/api/client/video/likeVideos")
    Flowable<ResponseBody> likeVideos(@Field("json") String json);

    @FormUrlEncoded
    @POST("/api/client/video/queryMyLikeVideo")
    Flowable<ResponseBody> queryMyLikeVideo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/client/video/commitPlaySettLog")
    Flowable<ResponseBody> commitPlaySettLog(@Field("logs") String logs);
}
