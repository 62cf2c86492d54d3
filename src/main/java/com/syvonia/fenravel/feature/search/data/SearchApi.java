/*
 * Retrofit endpoints for search suggestions, hot words, feedback and paged call search. All are
 * POSTs returning raw bodies, which SearchRepository parses into typed responses.
 */
package com.syvonia.fenravel.feature.search.data;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchApi {

    @FormUrlEncoded
    @POST("/api/client/v2/video/search/getSuggestList")
    Flowable<ResponseBody> getSuggestList(
            @Field("keyWord") String queryTxt);

    @POST("/api/client/v2/video/search/getHotWordList")
    Flowable<ResponseBody> getHotWordList();

    @FormUrlEncoded
    @POST("/api/client/v2/video/search/getUserSearchFeedback")
    Flowable<ResponseBody> getUserSearchFeedback(
            @Field("keyWord") String feedback);

    @FormUrlEncoded
    @POST("/api/client/v2/video/search/getCallSearch")
    Flowable<ResponseBody> getCallSearch(@Field("keyWord") String keyword,
                               @Field("pageNum") int pageNum,
                               @Field("pageSize") int pageSize);
}
