/*
 * Holds one lazily created client for VideoActionService at the production base URL and maps each
 * public method onto one service endpoint. Every method passes its arguments straight to that
 * endpoint and gives the callback to both a BaseConsumer, which also receives a TypeToken for the
 * full response type, and a closing ErrorHandlerSubscriber. Each request is subscribed on its own
 * new thread, and no observeOn is applied in these chains. The methods read the service through
 * the static instance field, so the object must come from getInstance.
 */
package com.syvonia.fenravel.network.api2;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.entity.media.VideoFullDetail;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.api.VideoActionService;
import com.syvonia.fenravel.network.base.BaseConsumer;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.ErrorHandlerSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoApi {

    /**
     * volatile is what makes the unlocked first check in getInstance safe to read under
     * double-checked locking.
     */
    private static volatile VideoApi instance = null;

    private VideoActionService service;

    /**
     * The second null check under the class lock stops two first callers from each constructing a
     * client.
     */
    public static VideoApi getInstance() {
        if (instance == null) {
            synchronized(VideoApi.class) {
                if (instance == null) {
                    instance = new VideoApi();
                }
            }
        }
        return instance;
    }

    private VideoApi() {
        // Every method in this class sends its requests to this single service bound to
        // AppConfig.PROD_BASE_URL.
        service = RetrofitClient.createService(VideoActionService.class, AppConfig.PROD_BASE_URL);
    }

    public void getVideoInfo(String id,final NetworkCallback<VideoInfo> callback){
        // The id is sent to videoDetail, and the payload is typed as VideoInfo.
        instance.service.videoDetail(id)
                .doOnNext(new BaseConsumer<BaseResponse<VideoInfo>, VideoInfo>(callback, new TypeToken<BaseResponse<VideoInfo>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<VideoInfo>(callback));
    }
    /**
     * Sends videoId to the likeVideos endpoint and passes its String payload on.
     */
    public void getVideoUrl(String videoId,NetworkCallback<String> callback){
        instance.service.likeVideos(videoId)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback,new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));
    }
    /**
     * The param map goes unchanged to increaseVideoCount, and the response is typed as String.
     */
    public void submitVideo(Map<String, Object> param,NetworkCallback<String> callback){
        instance.service.increaseVideoCount(param)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback,new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));
    }
    /**
     * Calls queryMyLikeVtMid with no arguments and expects a list of strings.
     */
    public void getVideoTags(final NetworkCallback<List<String>> callback){
        instance.service.queryMyLikeVtMid()
                .doOnNext(new BaseConsumer<BaseResponse<List<String>>, List<String>>(callback,new TypeToken<BaseResponse<List<String>>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<List<String>>(callback));
    }
    /**
     * The type is spelled ArrayList rather than List on every generic, so the TypeToken, the
     * consumer and the callback all have to change together.
     */
    public void getVideoList(Map<String, Object> param,final NetworkCallback<ArrayList<VideoInfo>> callback){
        instance.service.queryMyLikeVideo(param)
                .doOnNext(new BaseConsumer<BaseResponse<ArrayList<VideoInfo>>, ArrayList<VideoInfo>>(callback,new TypeToken<BaseResponse<ArrayList<VideoInfo>>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<ArrayList<VideoInfo>>(callback));
    }
    public void getVideoCover(String likeVid,final NetworkCallback<String> callback){
        // likeVid is forwarded to lowerVideo, and the String payload goes to the callback.
        instance.service.lowerVideo(likeVid)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback,new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));
    }
    public void getVideoComments(String videoId,final NetworkCallback<String> callback){
        // videoId is sent to commitPlaySettLog, and the response is read as a String.
        instance.service.commitPlaySettLog(videoId)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback,new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));
    }
    public void likeVideo(String vid,final NetworkCallback<String> callback){
        // vid goes to the videoShare endpoint.
        instance.service.videoShare(vid)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback,new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));
    }
    public void getVideoDetail(String id,final NetworkCallback<VideoFullDetail> callback){
        // videoDetailV2 yields the richer VideoFullDetail type, unlike getVideoInfo, which yields
        // VideoInfo.
        instance.service.videoDetailV2(id)
                .doOnNext(new BaseConsumer<BaseResponse<VideoFullDetail>, VideoFullDetail>(callback,new TypeToken<BaseResponse<VideoFullDetail>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<VideoFullDetail>(callback));
    }
    public void shareVideo(String vidStr,final NetworkCallback<String> callback){
        // vidStr is passed to videoDownload, and the String payload is delivered.
        instance.service.videoDownload(vidStr)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(callback, new TypeToken<BaseResponse<String>>(){}))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(callback));

    }

    /**
     * videoFollow goes unchanged to queryMusicVList, and the payload is typed as a list of
     * KuquanExtVideoInfo.
     */
    public void getKuquanVideos(final String videoFollow, final NetworkCallback<ArrayList<KuquanExtVideoInfo>> networkCallback) {
        instance.service.queryMusicVList(videoFollow)
                .doOnNext(new BaseConsumer<BaseResponse<ArrayList<KuquanExtVideoInfo>>, ArrayList<KuquanExtVideoInfo>>(networkCallback,
                        new TypeToken<BaseResponse<ArrayList<KuquanExtVideoInfo>>>() {
                        }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<ArrayList<KuquanExtVideoInfo>>(networkCallback));
    }

    /**
     * start is sent to videoPick as an int together with likeVid, and neither value is
     * range-checked here.
     */
    public void getVideoPage(final String likeVid, final int start, final NetworkCallback<String> networkCallback) {
        instance.service.videoPick(likeVid, start)
                .doOnNext(new BaseConsumer<BaseResponse<String>, String>(networkCallback,
                        new TypeToken<BaseResponse<String>>() {
                }))
                .subscribeOn(Schedulers.newThread())
                .subscribe(new ErrorHandlerSubscriber<String>(networkCallback));
    }
}
