/*
 * Loads pages of a video-detail list for the detail screen. loadParams must be called first,
 * because setPageIndex does nothing while params is null. setPageIndex then checks the network, a
 * repeated page and a negative page, and dispatches on params.type. Types 3 to 6 each send a
 * classify request with the 1-based pageNum = page + 1 and share buildClassifyCallback. That
 * callback delivers the videos through onListLoaded, records params.pageIndex, and signals the end
 * of the data through onTabSelected or, for a short page, start(). Types 1 and 2 only record
 * loadingPage.
 */
package com.syvonia.fenravel.presenter.video;

import com.syvonia.fenravel.entity.home.ClassifyListInfo;
import com.syvonia.fenravel.entity.homepage.HomePageVideoList;
import com.syvonia.fenravel.entity.media.DetailParams;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.network.api2.HomeDataApi;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.upload.UploadPartUtil;
import com.syvonia.fenravel.utils.Logger2;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * - 视频详情多页列表控制器
 */

public class MultiPagePresenter extends BaseVideoPresenter implements DetailContract.DetailActivityView {

    private static final String TAG = "MultiPage";

    // 参数用来识别当前列表
    private DetailParams params = null;

    // - 用于标记加载状态
    // - 首次加载的页码不应该设置为0，应该set一个负数
    private volatile int loadingPage = -1;
    // - 最后一页特判
    private int totalPages = Integer.MAX_VALUE;
    /**
     * Item count of the page found to be last, returned by getTotalPages. It starts at 20 and
     * changes only when a loaded page matches totalPages - 1.
     */
    private int lastPageSize = 20;
    // - 对应的视图
    private DetailContract.DetailActivityPresenter view = null;

    public MultiPagePresenter(DetailContract.DetailActivityPresenter presenter) {
        this.view = presenter;
    }

    @Override
    public DetailContract.DetailPresenter getView() {
        return view;
    }

    @Override
    public void loadParams(DetailParams params) {
        // Must be called before setPageIndex. The object is kept by reference, and its pageIndex
        // field is updated after each page that loads.
        this.params = params;
    }

    @Override
    public void setPageIndex(int page) {
        // 参数未设置 则不执行
        if (params == null) {
            return;
        }

        // - 网络不可用
        if (!UploadPartUtil.isNetworkAvailable()) {
            // No request is sent when offline; the view gets an UnknownHostException through
            // onError instead.
            UnknownHostException exception = new UnknownHostException();
            view.onError(exception);
            return;
        }

        // 如果页码不变 并且正在加载中 则不执行
        if (page == loadingPage) {
            // loadingPage is written only for types 1 and 2, so only those types are deduplicated
            // here. While it still holds its initial -1, a call for page -1 stops here and never
            // reaches the negative-page branch.
            Logger2.debug(TAG, "正在加载此页面.");
            return;
        }

        if (page < 0) {
            // Any other negative page reports onTabSelected(0) and sends no request.
            view.onTabSelected(0);
            return;
        }

        // 按列表类型请求对应页面
        switch (params.type) {

            case 1: {
                // Types 1 and 2 only record loadingPage; no request is sent for them.
                markLoadingPage(page);
                break;
            }

            case 2: {
                markLoadingPageOther(page);
                break;
            }

            case 3: {
                // Types 3 to 6 each send one request. All of them pass the 0-based page to the
                // shared classify callback and send page + 1 to the server.
                requestHotPage(params.videosId, page);
                break;
            }
            case 4: {
                requestTopicVideos(page);
                break;
            }
            case 5: {
                requestHotVideos(page);
                break;
            }
            case 6: {
                onDownloadProgress(params.videosId, page);
                break;
            }
        }
    }

    // - 请求分类页面
    private void requestHotVideos(int page) {
        // Example: page 0 with pageSize 20 sends topicMid = uMid, pageNum 1, pageSize 20 and
        // hotVideosId; a null videosId is sent as an empty string.
        Map<String, Object> params = new HashMap<>(4);
        int pageSize = this.params.pageSize;
        params.put("topicMid", this.params.uMid);
        params.put("hotVideosId", this.params.videosId == null ? "" : this.params.videosId);
        params.put("pageNum", page + 1);
        params.put("pageSize", pageSize);
        HomeDataApi.getInstance().getClassifyDetail(params,
                buildClassifyCallback(page, pageSize));
    }

    // - 按页码请求分类列表
    private void requestTopicVideos(int newIndex) {
        int pageSize = params.pageSize;
        // videosId goes out unchanged here, null included, unlike the other request builders.
        HomeDataApi.getInstance().getClassifyPage(newIndex + 1, pageSize, params.videosId,
                buildClassifyCallback(newIndex, pageSize));
    }

    /**
     * The page index and page size are captured for each request, so responses that arrive out of
     * order still report the page that was asked for.
     */
    private NetworkCallback<ClassifyListInfo> buildClassifyCallback(
            final int pageIndex, final int pageSize) {
        return new NetworkCallback<ClassifyListInfo>() {
            @Override
            public void onSuccess(BaseResponse<ClassifyListInfo> result, String requestId) {
                // Responses are dropped, errors included, once the view is detached.
                if (!view.isViewAttached())
                    return;

                // A non-zero errorid becomes an Exception carrying errordesc; vdata is read only
                // when errorid is 0.
                if (result.errorid != 0) {
                    Logger2.debug(TAG, "Request error code: " + result.errordesc);
                    view.onError(new Exception(result.errordesc));
                    return;
                }

                ArrayList<VideoInfo> list = result.vdata.videos;
                // A non-empty page is delivered and params.pageIndex is advanced. An empty or null
                // video list goes to onTabSelected(pageIndex) as a possible end of the data.
                if (list != null && list.size() > 0) {
                    int length = list.size();
                    view.onListLoaded(list, pageIndex);
                    params.pageIndex = pageIndex;

                    // 如果当前页面到达最后一页 则停止加载
                    if ((totalPages - 1) == pageIndex) {
                        // totalPages stays Integer.MAX_VALUE unless a response sets it, so this
                        // branch fires only when pageIndex equals totalPages - 1.
                        lastPageSize = length;
                        view.onTabSelected(pageIndex);
                    }

                    // - 当前页面数量不足一页
                    if (length < pageSize) {
                        // Example: with pageSize 20, 7 returned videos call start(), which treats
                        // a short page as the end of the list.
                        view.start();
                    }

                } else {
                    // 当前为空 则可能在最后一页
                    view.onTabSelected(pageIndex);
                }

            }

            @Override
            public void onError(Throwable e) {
                if (!view.isViewAttached())
                    return;

                view.onError(e);
            }
        };
    }

    private void onDownloadProgress(String videoId, int newIndex) {
        // Type 6: videoId is sent as topicMid, with no hotVideosId, to the same detail endpoint
        // that type 5 uses.
        Map<String, Object> params = new HashMap<>(3);
        NetworkCallback<ClassifyListInfo> callback = buildClassifyCallback(newIndex,
                this.params.pageSize);
        params.put("topicMid", videoId == null ? "" : videoId);
        params.put("pageNum", newIndex + 1);
        params.put("pageSize", this.params.pageSize);
        HomeDataApi.getInstance().getClassifyDetail(params, callback);
    }

    private void requestHotPage(String videoId, int newIndex) {
        // Type 3: videoId is sent as hotVideosId to getClassifyInfo rather than getClassifyDetail.
        Map<String, Object> params = new HashMap<>(3);
        NetworkCallback<ClassifyListInfo> callback = buildClassifyCallback(newIndex,
                this.params.pageSize);
        params.put("hotVideosId", videoId == null ? "" : videoId);
        params.put("pageNum", newIndex + 1);
        params.put("pageSize", this.params.pageSize);
        HomeDataApi.getInstance().getClassifyInfo(params, callback);
    }

    private NetworkCallback<HomePageVideoList> buildHomePageCallback(
            final int pageIndex, final int pageSize) {
        return new NetworkCallback<HomePageVideoList>() {
            @Override
            public void onSuccess(BaseResponse<HomePageVideoList> result, String requestId) {
                if (!view.isViewAttached())
                    return;

                if (result.errorid != 0) {
                    Logger2.debug(TAG, "Request error code: " + result.errordesc);
                    view.onError(new Exception(result.errordesc));
                    return;
                }

                // 更新全局的页码限制
                HomePageVideoList vdata = result.vdata;
                totalPages = vdata.getTotalPage();

                List<VideoInfo> videoList = vdata.getList();
                if (videoList != null && videoList.size() > 0 && pageIndex <= totalPages) {
                    int length = videoList.size();
                    view.onListLoaded(videoList, pageIndex);
                    params.pageIndex = pageIndex;

                    // 如果当前页面到达最后一页 则停止加载
                    if ((totalPages - 1) == pageIndex) {
                        // 缓存最后一页的元素数量
                        lastPageSize = length;
                        view.onTabSelected(pageIndex);
                        Logger2.debug(TAG, "LastPage size is:" + lastPageSize);
                    }

                    // - 当前页面数量不足一页
                    if (length < pageSize) {
                        view.start();
                    }

                } else {
                    // 当前为空 则可能在最后一页
                    view.onTabSelected(pageIndex);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!view.isViewAttached())
                    return;

                view.onError(e);
            }
        };
    }

    @Override
    public void showVideo(final VideoInfo data) {
        final VideoApi api = VideoApi.getInstance();
        // Only the outcome of the cover request is used: success calls onVideoPlayed and failure
        // calls onVideoPaused, both with the same VideoInfo. The returned string is not read.
        api.getVideoCover(data.getVtMid(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> result, String requestId) {
                view.onVideoPlayed(data);
            }

            @Override
            public void onError(Throwable e) {
                view.onVideoPaused(data);
            }
        });
    }

    @Override
    public int getPageIndex() {
        // Returns params.pageSize, or 0 before loadParams.
        return params == null ? 0 : params.pageSize;
    }

    @Override
    public int getTotalPages() {
        // Returns lastPageSize once params is set, otherwise 0.
        return params == null ? 0 : lastPageSize;
    }

    @Override
    public int getCurrentPage() {
        // A non-positive totalPages is reset to Integer.MAX_VALUE here, so this getter also
        // changes state.
        if (totalPages <= 0)
            totalPages = Integer.MAX_VALUE;
        return totalPages;
    }

    private void markLoadingPage(int page) {
        String uid = params.uMid;
        int pageSize = params.pageSize;

        // 标记当前正在加载的页码 防止同一页面重复请求
        loadingPage = page;
    }

    private void markLoadingPageOther(int page) {
        String uid = params.uMid;
        int pageSize = params.pageSize;

        // 标记当前正在加载的页码 防止同一页面重复请求
        loadingPage = page;
    }
}
