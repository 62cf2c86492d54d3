/*
 * Retrofit POST endpoints for home-screen content: topics, channels, recommendations, hot videos,
 * top lists, ad state and operating locations. Each returns the raw response body as a Flowable.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HomeService {

    /**
     * 所有热门话题
     */
    @POST("/api/client/topic/queryHotTopic")
    Flowable<ResponseBody> queryHotTopic();

    @FormUrlEncoded
    @POST("/api/client/pgcuser/recommendPgcUser")
    Flowable<ResponseBody> recommendPgcUser(@Field("pageNum") int pageIndex, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/client/pgcuser/recommendPgcWorks")
    Flowable<ResponseBody> recommendPgcWorks(@Field("pageNum") int pageIndex, @Field("pageSize") int pageSize, @Field("hotVideosId") String mids);

    @FormUrlEncoded
    @POST("/api/client/video/hotVideoByTopic")
    Flowable<ResponseBody> hotVideoByTopic(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @POST("/api/client/video/hotVideoRefresh")
    Flowable<ResponseBody> hotVideoRefresh(@Field("refreshId") String refreshId);

    /**
     * With no fields, Retrofit sends an empty body rather than a FormBody, so RequestInterceptor
     * adds no _udid here; the same holds for the other field-less POSTs in this interface.
     */
    @POST("/api/client/topic/queryClassTopic")
    Flowable<ResponseBody> queryClassTopic();

    /**
     * 猜你喜欢
     */
    @FormUrlEncoded
    @POST("/api/client/market-home/guessYouLike")
    Flowable<ResponseBody> guessYouLike(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    @FormUrlEncoded

    @POST("/api/client/operateLocation/queryOperateLocation")
    Flowable<ResponseBody> queryOperateLocation(@Field("location") String location);

    @FormUrlEncoded
    @POST("/api/client/video/hotVideo")
    Flowable<ResponseBody> queryHotVideo(@FieldMap Map<String, Object> prams);

    @POST("/api/client/topic/queryChannelByFind")
    Flowable<ResponseBody> queryChannelByFind();

    @FormUrlEncoded
    @POST("/api/client/market-home/musicTopList")
    Flowable<ResponseBody> musicTopList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    @FormUrlEncoded
    @POST("/api/client/ad/queryAdEnableState")
    Flowable<ResponseBody> queryAdEnableState(@FieldMap Map<String, Object> paramsMap);

    @POST("/api/client/topic/queryChannelByMobile")
    Flowable<ResponseBody> queryChannelByMobile();

    @FormUrlEncoded
    @POST("/api/client/market-home/callTopList")
    Flowable<ResponseBody> callTopList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    @POST("/api/client/market-home/recommend")
    Flowable<ResponseBody> recommend();
}
