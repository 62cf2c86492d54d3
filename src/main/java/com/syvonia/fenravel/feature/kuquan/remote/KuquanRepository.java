/*
 * Wraps the group API in a lazily created singleton whose methods each fire one request and hand
 * the parsed result to a NetworkCallback. Every method follows the same chain: call the Retrofit
 * service, run the request on a new background thread, and switch delivery to the Android main
 * thread. It then subscribes a BaseSubscriber that pairs the callback with a Gson TypeToken naming
 * the exact BaseResponse shape to expect. Nothing is returned, so callers learn of results only
 * through the callback.
 */
package com.syvonia.fenravel.feature.kuquan.remote;

import com.google.gson.reflect.TypeToken;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanCallList;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanComposedVideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtGroup;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroup;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;
import com.syvonia.fenravel.network.RetrofitClient;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.BaseSubscriber;
import com.syvonia.fenravel.network.base.NetworkCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class KuquanRepository {
    /**
     * Holds the one shared repository; it is null until getInstance first runs.
     */
    private static KuquanRepository instance = null;
    /**
     * Retrofit proxy built once in the constructor and reused by every request.
     */
    private KuquanApiService service;

    /**
     * Creates the repository on the first call under the class lock and returns that object once
     * it is set.
     */
    public static KuquanRepository getInstance(){
        if(instance == null){
            synchronized (KuquanRepository.class){
                instance = new KuquanRepository();
            }
        }
        return instance;
    }

    private KuquanRepository(){
        // Points every request at the production base URL from AppConfig.
        service = RetrofitClient.createService(KuquanApiService.class, AppConfig.PROD_BASE_URL);
    }

    public void loadRecommendedGroups(final NetworkCallback<ArrayList<KuquanGroup>> callback, int page, int pageSize){
        // subscribeOn moves the network work to a fresh thread wherever it sits in the chain,
        // while observeOn delivers events to the subscriber on the main thread. The anonymous
        // TypeToken subclass keeps the generic type BaseResponse<ArrayList<KuquanGroup>> available
        // at runtime despite erasure.
        instance.service.recommendCircles(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanGroup>>>(){}));
    }

    public void loadMyGroups(final NetworkCallback<ArrayList<KuquanExtGroup>> callback, int page, int pageSize){
        // Same chain for the user's joined groups, parsed as KuquanExtGroup rather than
        // KuquanGroup.
        instance.service.myCircles(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanExtGroup>>>(){}));
    }

    public void loadFindRecommendGroups(final NetworkCallback<ArrayList<KuquanExtGroup>> callback, int page,
                                        int pageSize){
        // Discovery recommendations, also parsed as KuquanExtGroup items.
        instance.service.findRecommendCircles(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanExtGroup>>>(){}));

    }

    public void loadGroupDetail(final NetworkCallback<KuquanGroupDetail> callback,
                                       String groupId){
        // Requests one group by id and expects a single KuquanGroupDetail, not a list.
        instance.service.circleDetail(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<KuquanGroupDetail>>(){}));
    }

    public void joinGroup(NetworkCallback<String> callback, String groupId){
        // Join and quit both expect a plain String payload inside the response wrapper.
        instance.service.joinCircle(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<String>>(){}));
    }

    public void quitGroup(final NetworkCallback<String> callback, String groupId){
        instance.service.quitCircle(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<String>>(){}));
    }

    public void loadGroupVideos(NetworkCallback<ArrayList<KuquanExtVideoInfo>> callback, String groupId,
                                 int page, int size){
        // page and size become the pageNum and pageSize form fields.
        instance.service.circleVideos(groupId, page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanExtVideoInfo>>>(){}));
    }

    public void  loadDelicateVideos(NetworkCallback<ArrayList<KuquanExtVideoInfo>> callback, String groupId,
                                    int page, int size){
        // Group-scoped variant; the cross-group list with a start date is loadDelicateVideosSince.
        instance.service.circleDelicateVideos(groupId, page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanExtVideoInfo>>>(){}));
    }

    public void loadGroupMyVideos(NetworkCallback<ArrayList<KuquanExtVideoInfo>> callback, String groupId,
                                  int page, int size){
        // Lists the current user's videos in the given group, in the same shape as
        // loadGroupVideos.
        instance.service.circleMyVideos(groupId, page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanExtVideoInfo>>>(){}));
    }

    /***
     * 获取圈内通话列表
     * @param callback 回调
     * @param groupId 圈子id
     * @param idSuffix 片段id
     * @param page 页码
     * @param size 每页数量
     * @param isBeauty 排序方式
     */
    public void loadGroupCalls(NetworkCallback<KuquanCallList> callback, String groupId, String idSuffix,
                                       int page, int size, int isBeauty){
        // idSuffix is sent as the fragmentId field and isBeauty as the sort field. The reply is
        // one KuquanCallList object rather than an array.
        instance.service.circleCalls(groupId, idSuffix, page, size, isBeauty)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<KuquanCallList>>(){}));
    }

    /**
     * 获取推荐通话
     * @param callback 回调
     * @param page 页码
     * @param size 每页数量
     */
    public void loadRecommendedCalls(NetworkCallback<ArrayList<KuquanComposedVideoInfo>> callback,
                                  int page, int size) {
        // Recommended calls come back as KuquanComposedVideoInfo items, the same shape as
        // loadDelicateVideosSince.
        instance.service.recCircleCalls(page, size)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanComposedVideoInfo>>>(){}));
    }

    public void loadDelicateVideosSince(NetworkCallback<ArrayList<KuquanComposedVideoInfo>> callback,
                                   int page, int size, String start){
        // start is sent unchanged as the lastDateStr form field alongside the page fields.
        instance.service.recommendDelicateVideos(page, size, start)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<ArrayList<KuquanComposedVideoInfo>>>(){}));
    }

    public void pickVideo(NetworkCallback< Object> callback, String vId){
        // The reply payload is typed as Object, so no particular shape is imposed on it.
        instance.service.pickVideo(vId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseSubscriber<>(callback, new TypeToken<BaseResponse<Object>>(){}));
    }
}
