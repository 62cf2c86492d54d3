/*
 * Gathers home-screen server queries on HomeService behind one lazily created shared object:
 * classify lists, AdOpenState, splash ads by location, HomeModel, a paged RecommendModel list and
 * two rankings. Most methods follow one chain: the Retrofit call, a doOnNext BaseConsumer given
 * the callback and a TypeToken for the expected BaseResponse type, subscribeOn a new thread per
 * call, and an ErrorHandlerSubscriber given the same callback. The two ranking methods swap the
 * TypeToken for a caller-supplied ParseHooker. No state is kept between calls except the service
 * proxy.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.ad.AdOpenState;
import com.syvonia.fenravel.entity.ad.AdSpalshDomain;
import com.syvonia.fenravel.entity.home.ClassifyListInfo;
import com.syvonia.fenravel.entity.home.model.CallRankModel;
import com.syvonia.fenravel.entity.home.model.HomeModel;
import com.syvonia.fenravel.entity.home.model.MusicRankModel;
import com.syvonia.fenravel.entity.home.model.RecommendModel;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.HomeService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.base.ParseHooker;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class HomeDataApi {
    /**
     * Volatile so a thread that sees a non-null value in getInstance also sees the service field
     * set by the constructor.
     */
    private static volatile HomeDataApi instance = null;
    private HomeService service;

    /**
     * Double-checked: the lock is taken only while instance is still null, and the repeat check
     * inside stops a second construction.
     */
    public static HomeDataApi getInstance() {
        if (instance == null) {
            synchronized (HomeDataApi.class) {
                if (instance == null) {
                    instance = new HomeDataApi();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way in; the HomeService proxy is made once here and
     * shared by every call.
     */
    private HomeDataApi() {
        service = RetrofitClient.createService(HomeService.class, AppConfig.PROD_BASE_URL);
    }

    /**
     * getClassifyInfo, getClassifyDetail and getClassifyPage all parse into ClassifyListInfo but
     * hit different endpoints: queryHotVideo, hotVideoByTopic and recommendPgcWorks.
     */
    public void getClassifyInfo(Map<String, Object> params, NetworkCallback<ClassifyListInfo> callback) {
        instance.service.queryHotVideo(params)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<ClassifyListInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getClassifyDetail(Map<String, Object> params, NetworkCallback<ClassifyListInfo> callback) {
        instance.service.hotVideoByTopic(params)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<ClassifyListInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getAdOpenState(Map<String, Object> params, NetworkCallback<AdOpenState> callback) {
        instance.service.queryAdEnableState(params)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<AdOpenState>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    /**
     * The location string is passed straight to queryOperateLocation, and the reply is parsed as a
     * list rather than a single entry.
     */
    public void getSplashAds(String location, NetworkCallback<List<AdSpalshDomain>> callback) {
        instance.service.queryOperateLocation(location)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<AdSpalshDomain>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getClassifyPage(int pageNo, int pageSize, String classifyId, NetworkCallback<ClassifyListInfo> callback) {
        instance.service.recommendPgcWorks(pageNo, pageSize, classifyId)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<ClassifyListInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getHomeModel(NetworkCallback<HomeModel> callback) {
        instance.service.recommend()
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<HomeModel>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getRecommendList(int pageNo, int pageSize, NetworkCallback<List<RecommendModel>> callback) {
        instance.service.guessYouLike(pageNo, pageSize)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<RecommendModel>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    /**
     * Page size is fixed at 20, so the caller chooses only pageNo. The BaseConsumer is built from
     * the caller's ParseHooker rather than a TypeToken, so the response type is not fixed in this
     * class.
     */
    public void getMusicRank(int pageNo, ParseHooker<List<MusicRankModel>> parseHook, NetworkCallback<List<MusicRankModel>> callback) {
        instance.service.musicTopList(pageNo, 20)
                .doOnNext(new BaseConsumer<>(parseHook, callback))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    /**
     * Same shape as getMusicRank, but against callTopList, also with 20 items per page.
     */
    public void getCallRank(int pageNo, ParseHooker<List<CallRankModel>> parseHook, NetworkCallback<List<CallRankModel>> callback) {
        instance.service.callTopList(pageNo, 20)
                .doOnNext(new BaseConsumer<>(parseHook, callback))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }
}
