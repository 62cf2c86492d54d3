/*
 * Retrofit POST endpoints for topic lists, behavior reporting, STS access key generation, grab
 * commits and video upload.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface VideoService {
    /**
     * 所有分类
     */
    @POST("/api/client/topic/selectTopicsByMobil")
    Flowable<ResponseBody> selectTopicsByMobile();

    @Multipart
    @POST("/api/client/behavior/videoSetBehavior")
    Flowable<ResponseBody> setVideoBehavior(@QueryMap Map<String, String> headers, @Part MultipartBody.Part params);

    @POST("/api/client/alioss/generateStsAccessKey")
    Flowable<ResponseBody> generateStsAccessKey();

    @FormUrlEncoded
    @POST("/api/client/reptilian/commitGrab")
    Flowable<ResponseBody> commitGrab(@FieldMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @POST("/api/client/video/uploadVideo")
    Flowable<ResponseBody> uploadVideo(@FieldMap Map<String, Object> paramsMap);
}
