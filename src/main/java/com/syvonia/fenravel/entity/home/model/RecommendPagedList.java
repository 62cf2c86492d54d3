package com.syvonia.fenravel.entity.home.model;

import android.app.Activity;

import com.syvonia.fenravel.network.api2.HomeDataApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐数据：头部推荐（recommend）加分页的猜你喜欢（guessYouLike）
 */
public class RecommendPagedList extends PagedList {
    private static final int PAGE_SIZE = 20;
    private static final RecommendPagedList INSTANCE = new RecommendPagedList();

    private HomeModel homeModel;
    private final List<RecommendModel> guessLikeList = new ArrayList<>();
    private int pageNum = 1;
    /** reset之后，第一页到来时才替换旧数据：列表在加载期间仍与适配器一致 */
    private boolean replaceOnNextPage;

    public static RecommendPagedList getInstance() {
        return INSTANCE;
    }

    /**
     * 下次从第一页加载；旧数据留到新的第一页到来时替换
     */
    public void reset() {
        pageNum = 1;
        replaceOnNextPage = true;
    }

    /**
     * 信息流广告：没有广告源，不填充广告
     */
    public void loadAd(Activity activity) {
    }

    public HomeModel getHomeModel() {
        return homeModel;
    }

    public List<RecommendModel> getGuessLikeList() {
        return guessLikeList;
    }

    /**
     * 加载头部推荐
     */
    public void getHomeRecommend(final OnLoadFinishedListener listener) {
        HomeDataApi.getInstance().getHomeModel(new NetworkCallback<HomeModel>() {
            @Override
            public void onSuccess(BaseResponse<HomeModel> response, String json) {
                homeModel = response.vdata;
                listener.onLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                listener.onLoadFailed();
            }
        });
    }

    /**
     * 加载下一页猜你喜欢，有数据时页码前进
     */
    public void getHomeGuessLike(final OnLoadFinishedListener listener) {
        HomeDataApi.getInstance().getRecommendList(pageNum, PAGE_SIZE, new NetworkCallback<List<RecommendModel>>() {
            @Override
            public void onSuccess(BaseResponse<List<RecommendModel>> response, String json) {
                if (replaceOnNextPage) {
                    replaceOnNextPage = false;
                    guessLikeList.clear();
                }
                if (response.vdata != null && !response.vdata.isEmpty()) {
                    guessLikeList.addAll(response.vdata);
                    pageNum++;
                }
                listener.onLoadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                listener.onLoadFailed();
            }
        });
    }
}
