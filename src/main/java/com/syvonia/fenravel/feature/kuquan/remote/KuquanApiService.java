package com.syvonia.fenravel.feature.kuquan.remote;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit 2 service for circle feature
 */
public interface KuquanApiService {

    /***
     * Load recommend circles
     * @param pageindex current page index
     * @param pagesize page size
     */
    @FormUrlEncoded
    @POST("/api/client/circle/recCircle")
    Flowable<ResponseBody> recommendCircles(
            @Field("pageNum") int pageindex, @Field("pageSize") int pagesize);

    /***
     * 获取精品视频
     * @param pageindex current page index
     * @param pagesize page size
     * @param start 起始日期
     */
    @FormUrlEncoded
    @POST("/api/client/circle/recCircleDelicateVideo")
    Flowable<ResponseBody> recommendDelicateVideos(
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pagesize,
                                         @Field("lastDateStr") String start);

    /***
     * Load detail of a circle.
     * @param ctMid the database mid of a circle
     */
    @FormUrlEncoded
    @POST("/api/client/circle/circleDetil")
    Flowable<ResponseBody> circleDetail(@Field("ctMid") String ctMid);

    /***
     * 加入一个圈子
     * @param ctMid circle database id
     */
    @FormUrlEncoded
    @POST("/api/client/circle/joinCircle")
    Flowable<ResponseBody> joinCircle(@Field("ctMid") String ctMid);

    /***
     * 退出一个圈子
     * @param ctMid circle database id
     */
    @FormUrlEncoded
    @POST("/api/client/circle/outCircle")
    Flowable<ResponseBody> quitCircle(@Field("ctMid") String ctMid);

    /***
     * 获取圈子视频
     * @param ctMid circle database id
     * @param pageindex 分页页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/circleVideo")
    Flowable<ResponseBody> circleVideos(
            @Field("ctMid") String ctMid,
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pageSize);


    /***
     * 获取圈子通话
     * @param ctMid circle database id
     * @param subId 片段id
     * @param pageindex 分页页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/circleCall")
    Flowable<ResponseBody> circleCalls(
            @Field("ctMid") String ctMid,
            @Field("fragmentId") String subId,
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pageSize,
            @Field("sort") int isBeauty
    );

    /***
     * 获取圈子精品视频
     * @param ctMid circle database id
     * @param pageindex 分页页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/circleDelicateVideo")
    Flowable<ResponseBody> circleDelicateVideos(
            @Field("ctMid") String ctMid,
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pageSize);


    /***
     * Load circles joined by current user
     * @param pageindex current page index
     * @param pagesize page size
     */
    @FormUrlEncoded
    @POST("/api/client/circle/myCircle")
    Flowable<ResponseBody> myCircles(
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pagesize);

    /***
     * 获取当前用户在该圈子发布的视频
     * @param ctMid circle database id
     * @param pageindex 分页页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/circleMyVideo")
    Flowable<ResponseBody> circleMyVideos(
            @Field("ctMid") String ctMid,
            @Field("pageNum") int pageindex,
            @Field("pageSize") int pageSize);


    /**
     * 获取发现推荐
     * @param page 页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/findRecommend")
    Flowable<ResponseBody> findRecommendCircles(
            @Field("pageNum") int page, @Field("pageSize") int pageSize
    );

    /**
     * 获取推荐通话
     * @param page 页码
     * @param pageSize 分页大小
     */
    @FormUrlEncoded
    @POST("/api/client/circle/recCircleCall")
    Flowable<ResponseBody> recCircleCalls(
            @Field("pageNum") int page, @Field("pageSize") int pageSize
    );

    /**
     * 挑选一个视频
     * @param vtMid video database id
     */
    @FormUrlEncoded
    @POST("/api/client/v2/video/videoPick")
    Flowable<ResponseBody> pickVideo(@Field("vtMid") String vtMid);

}
