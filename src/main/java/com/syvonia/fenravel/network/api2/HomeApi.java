/*
 * Gives the app one shared entry point for user-homepage queries on UserVideoService. Each public
 * method fires one request and returns nothing, so results reach the caller only through the
 * NetworkCallback it passes in. Every method builds the same chain: the Retrofit call, then a
 * doOnNext BaseConsumer holding the callback and a TypeToken for the expected BaseResponse type,
 * then subscribeOn a fresh thread so the caller is not blocked, and finally an
 * ErrorHandlerSubscriber holding the same callback. The only state is the service proxy built once
 * in the private constructor.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.homepage.HomePageCallInfo;
import com.syvonia.fenravel.entity.homepage.HomePageInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.UserVideoService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class HomeApi {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile HomeApi instance = null;
    private UserVideoService service;

    /**
     * Created on first call. The outer check skips the lock once the instance is set, and the
     * inner check under the class lock keeps two racing threads from each building one.
     */
    public static HomeApi getInstance() {
        if (instance == null) {
            synchronized (HomeApi.class) {
                if (instance == null) {
                    instance = new HomeApi();
                }
            }
        }
        return instance;
    }

    private HomeApi() {
        service = RetrofitClient.createService(UserVideoService.class, AppConfig.PROD_BASE_URL);
    }

    public void getHomePage(String visitUserId, NetworkCallback<HomePageInfo> callback) {
        instance.service.queryUserHomepage(visitUserId)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<HomePageInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getVideoList(Map<String, Object> map, NetworkCallback<List<VideoInfo>> callback) {
        instance.service.queryWorks(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<VideoInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getVideoFeed(Map<String, Object> map, NetworkCallback<List<VideoInfo>> callback) {
        // Calls queryUserLike, not queryWorks, although its callback type matches getVideoList.
        instance.service.queryUserLike(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<VideoInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getCallInfos(Map<String, Object> map, NetworkCallback<List<HomePageCallInfo>> callback) {
        instance.service.queryUserCall(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<HomePageCallInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getVideosByPage(int pageNo, int pageSize, NetworkCallback<List<VideoInfo>> callback) {
        instance.service.getUserContribute(pageNo, pageSize)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<VideoInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }
}
