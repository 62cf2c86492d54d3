/*
 * Retrofit POST endpoints for a user's contributions, homepage, works, likes and calls.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserVideoService {
    /**
     * 用户贡献列表
     */
    @POST("/api/client/video/userContribute")
    Flowable<ResponseBody> getUserContribute(@Query("pageNum") int pageIndex, @Query("pageSize") int pageSize);

    @POST("api/client/user/queryUserHomepage")
    Flowable<ResponseBody> queryUserHomepage(@Query("uMid") String userId);

    @FormUrlEncoded
    @POST("/api/client/v2/video/queryWorks")
    Flowable<ResponseBody> queryWorks(@FieldMap Map<String, Object> prams);

    @FormUrlEncoded
    @POST("/api/client/v2/video/queryUserLike")
    Flowable<ResponseBody> queryUserLike(@FieldMap Map<String, Object> prams);

    @FormUrlEncoded
    @POST("/api/client/video/queryUserCall")
    Flowable<ResponseBody> queryUserCall(@FieldMap Map<String, Object> prams);
}
