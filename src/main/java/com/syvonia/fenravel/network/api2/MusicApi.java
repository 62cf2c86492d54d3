/*
 * Offers two music lookups on MusicService: one by music id that yields a single MusicInfo, and
 * one driven by a free-form parameter map that yields a list of KuquanExtVideoInfo. Both give the
 * callback to a doOnNext BaseConsumer, together with a TypeToken for the expected BaseResponse
 * type, and also to the terminal ErrorHandlerSubscriber. Neither method returns anything, so the
 * callback is the only way results come back.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.music.MusicInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.MusicService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Shared wrapper over MusicService at AppConfig.PROD_BASE_URL. Each method subscribes at once on a
 * new thread; BaseConsumer hands the result to the callback on the main thread.
 */
public class MusicApi {
    /**
     * Volatile so the double-checked creation in getInstance is seen complete by other threads.
     */
    private static volatile MusicApi instance = null;
    private MusicService service;

    public static MusicApi getInstance() {
        if (instance == null) {
            synchronized (MusicApi.class) {
                if (instance == null) {
                    instance = new MusicApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, leaving getInstance as the only way to get the object; the proxy is built here
     * once.
     */
    private MusicApi() {
        service = RetrofitClient.createService(MusicService.class, AppConfig.PROD_BASE_URL);
    }

    public void getMusicInfo(String musicId, NetworkCallback<MusicInfo> callback) {
        instance.service.queryMusic(musicId)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<MusicInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getKuquanVideos(Map<String, Object> map, NetworkCallback<List<KuquanExtVideoInfo>> callback) {
        instance.service.queryMusicList(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<KuquanExtVideoInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }
}
