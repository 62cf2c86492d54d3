/*
 * Retrofit endpoints for the user profile, login by SMS code, mobile number or third-party tokens,
 * account binding and avatar upload. Each returns the raw response body.
 */
package com.syvonia.fenravel.network.api;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface UserService {
    /**
     * As a GET, this sends params in the URL query, and no form field is injected.
     */
    @GET("/api/user/info")
    Flowable<ResponseBody> getUserInfo(@QueryMap Map<String, Object> params);

    /**
     * 查询用户信息
     */
    @POST("/api/client/user/queryUserInfo")
    Flowable<ResponseBody> queryUserInfo();

    /**
     * 发送登录验证码
     */
    @FormUrlEncoded
    @POST("/api/msgsender/logincode")
    Flowable<ResponseBody> sendLoginCode(@Field("u_login_mobile") String mobile);

    /**
     * PATCH form requests skip RequestInterceptor's POST-only merge, so this body and
     * editUserInfo's carry only the given fields, without _udid.
     */
    @FormUrlEncoded
    @PATCH("/api/user/info")
    Flowable<ResponseBody> updateUserInfo(@FieldMap Map<String, Object> params);

    /**
     * 编辑用户信息
     */
    @FormUrlEncoded
    @PATCH("/api/client/user/editUserInfo")
    Flowable<ResponseBody> editUserInfo(@FieldMap Map<String, Object> paramsMap);

    /**
     * 手机号登录
     */
    @FormUrlEncoded
    @POST("/api/mobile/login")
    Flowable<ResponseBody> loginByMobile(@FieldMap Map<String, Object> paramsMap);

    /**
     * The token and id go as form fields in the request body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/api/client/user/loginByWx")
    Flowable<ResponseBody> loginByWx(@Field("wxAccessToken") String wxAccessToken, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("/api/client/user/loginByQQ")
    Flowable<ResponseBody> loginByQq(@Field("qqAccessToken") String qqAccessToken, @Field("openid") String openid);

    /**
     * Weibo sends uid where the other providers send openid.
     */
    @FormUrlEncoded
    @POST("/api/client/user/loginWeiBo")
    Flowable<ResponseBody> loginByWeibo(@Field("wbAccessToken") String wbAccessToken, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("/api/client/user/bindWx")
    Flowable<ResponseBody> bindWx(@Field("wxAccessToken") String wxAccessToken, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("/api/client/user/bindQQ")
    Flowable<ResponseBody> bindQq(@Field("qqAccessToken") String qqAccessToken, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("/api/client/user/bindWeiBo")
    Flowable<ResponseBody> bindWeibo(@Field("wbAccessToken") String wbAccessToken, @Field("uid") String uid);

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("/api/client/user/bindPhoneByThirdParty")
    Flowable<ResponseBody> bindPhoneByThirdParty(@Field("phone") String mobilePhone, @Field("code") String code);

    /**
     * The number is sent under the field name mobilePhone, while sendLoginCode uses
     * u_login_mobile.
     */
    @FormUrlEncoded
    @POST("/api/client/user/sendLoginSms")
    Flowable<ResponseBody> sendLoginSms(@Field("mobilePhone") String mobilePhone);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/api/client/user/loginBySms")
    Flowable<ResponseBody> loginBySms(@FieldMap Map<String, Object> paramsMap);


    /**
     * Retrofit wraps the single part in a multipart/form-data body, and RequestInterceptor then
     * rebuilds it with the _udid form-data part placed before this part.
     */
    @Multipart
    @POST("/api/upload/avatar")
    Flowable<ResponseBody> uploadAvatar(@Part MultipartBody.Part params);

    /**
     * 用户头像上传
     */
    @Multipart
    @POST("/api/client/user/uploadUserAvatar")
    Flowable<ResponseBody> uploadUserAvatar(@Part MultipartBody.Part params);
}
