/*
 * Lazily builds one shared client for ConfigService at the production base URL and offers three
 * fetches, a notice string and two recommendation lists. Each fetch starts the request on a new
 * thread. A BaseConsumer made from the caller's callback and the full generic response type sees
 * each emitted item, and an ErrorHandlerSubscriber holding the same callback ends the chain. Get
 * the object through getInstance, because the methods reach the service through the static
 * instance field.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.entity.music.NewbiesMusicInfo;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.ConfigService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NewbieApi {

    /**
     * volatile lets the unlocked read in getInstance see a fully constructed object, never one
     * published before its constructor ran.
     */
    private static volatile NewbieApi instance = null;

    private ConfigService service;

    /**
     * The first null check skips the lock once the object exists. The second, inside the lock,
     * stops two threads that both passed the first check from each building one.
     */
    public static NewbieApi getInstance() {
        if (instance == null) {
            synchronized(NewbieApi.class) {
                if (instance == null) {
                    instance = new NewbieApi();
                }
            }
        }
        return instance;
    }

    private NewbieApi() {
        service = RetrofitClient.createService(ConfigService.class, AppConfig.PROD_BASE_URL);
    }

    public void getNewbieNotice(final NetworkCallback<String> networkCallback) {
        // instance is this object whenever the caller got it from getInstance, the only place the
        // private constructor is called. The anonymous TypeToken subclass keeps
        // BaseResponse<String> at runtime, which erasure would otherwise lose.
        instance.service.queryConfig()
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(networkCallback, new TypeToken<BaseResponse<String>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(networkCallback));
    }

    public void getNewbieMusic(final NetworkCallback<List<NewbiesMusicInfo>> networkCallback) {
        instance.service.queryRecommendAudio()
                .doOnNext(new BaseConsumer<BaseResponse<List<NewbiesMusicInfo>>, List<NewbiesMusicInfo>>(networkCallback,
                    new TypeToken<BaseResponse<List<NewbiesMusicInfo>>>() {
                    }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<List<NewbiesMusicInfo>>(networkCallback));
    }

    public void getNewbieVideos(final NetworkCallback<List<VideoInfo>> networkCallback) {
        instance.service.queryRecommendVideo()
                .doOnNext(new BaseConsumer<BaseResponse<List<VideoInfo>>, List<VideoInfo>>(networkCallback,
                    new TypeToken<BaseResponse<List<VideoInfo>>>() {
                    }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<List<VideoInfo>>(networkCallback));
    }
}
