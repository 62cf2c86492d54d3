/*
 * Retrofit GET endpoints for app configuration and for recommended video and audio; as GETs, they
 * get AuthInterceptor's headers but no injected _udid field.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface ConfigService {
    /**
     * 拉取线上的配置属性
     */
    @GET("/api/client/app-config/queryConfig")
    Flowable<ResponseBody> queryConfig();

    @GET("/api/client/novice-recommend/re-video")
    Flowable<ResponseBody> queryRecommendVideo();

    @GET("/api/client/novice-recommend/re-audio")
    Flowable<ResponseBody> queryRecommendAudio();
}
