/*
 * Wraps the publish-related calls on VideoService in one lazily created shared object: submitting
 * a work, uploading a cover image, the classify list, an OssAccessKeyInfo and an update call. Four
 * of the five methods use the same chain: a doOnNext BaseConsumer with a TypeToken, a fresh
 * subscribe thread and an ErrorHandlerSubscriber. uploadImage instead ends in BaseSubscriber,
 * whose onNext parses the body and calls the callback itself.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.diy.OssAccessKeyInfo;
import com.syvonia.fenravel.entity.diy.PublishClassifyInfo;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.VideoService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.BaseSubscriber;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.upload.UploadPartUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

public class PublishApi {
    private static volatile PublishApi instance = null;
    private VideoService service;

    public static PublishApi getInstance() {
        if (instance == null) {
            synchronized (PublishApi.class) {
                if (instance == null) {
                    instance = new PublishApi();
                }
            }
        }
        return instance;
    }

    private PublishApi() {
        service = RetrofitClient.createService(VideoService.class, AppConfig.PROD_BASE_URL);
    }

    public void publish(Map<String, Object> map, NetworkCallback<String> callback) {
        // subscribeOn puts the call and the doOnNext consumer on a fresh thread; BaseConsumer
        // posts the callback to the main thread.
        instance.service.commitGrab(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<String>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    /**
     * The whole map goes to setVideoBehavior, and its imagePath entry is also turned into a cover
     * upload part by UploadPartUtil; if the key is missing, createCoverPart receives null.
     * BaseSubscriber calls the callback directly from onNext, and observeOn moves that onNext to a
     * second new thread, so here the callback runs off the calling thread.
     */
    public void uploadImage(Map<String, String> map, NetworkCallback<Object> callback) {
        instance.service.setVideoBehavior(map, UploadPartUtil.createCoverPart(map.get("imagePath")))
                .observeOn(Schedulers.newThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<Object>(callback, new TypeToken<BaseResponse<Object>>() {}));
    }

    public void getClassifyList(NetworkCallback<List<PublishClassifyInfo>> callback) {
        instance.service.selectTopicsByMobile()
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<List<PublishClassifyInfo>>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    public void getOssAccessKey(NetworkCallback<OssAccessKeyInfo> callback) {
        instance.service.generateStsAccessKey()
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<OssAccessKeyInfo>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }

    /**
     * Sends the map to uploadVideo and parses the result as a String response, the same shape as
     * publish.
     */
    public void update(Map<String, Object> map, NetworkCallback<String> callback) {
        instance.service.uploadVideo(map)
                .doOnNext(new BaseConsumer<>(callback, new TypeToken<BaseResponse<String>>() {}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber(callback));
    }
}
