/*
 * Loads pages of videos for a detail screen from one of several list sources, chosen by
 * detailParams.type, and hands each page to the view. setTabIndex is the entry point: it checks
 * the network, skips a page that was just requested and sends the load to a per-type loader. Each
 * loader wraps one of four shared result callbacks in forPage, so a reply only reaches the view
 * while its page is still the latest one requested. The class also adds fire-and-forget server
 * calls, such as download and share reporting and group joining, on top of BaseVideoPresenter's
 * share and behaviour handling.
 */
package com.syvonia.fenravel.presenter.video;

import android.text.TextUtils;

import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.DetailDataTransfer;
import com.syvonia.fenravel.entity.homepage.HomePageCallInfo;
import com.syvonia.fenravel.entity.media.DetailParams;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.exception.ApiException;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanComposedVideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.feature.kuquan.remote.KuquanRepository;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.media.detail.DetailScreenContract;
import com.syvonia.fenravel.network.api2.HomeApi;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.network.upload.UploadPartUtil;
import com.syvonia.fenravel.utils.VideoDownloader;
import com.syvonia.fenravel.utils.convert.VideoInfoConverter;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPageVideoPresenter extends BaseVideoPresenter implements DetailScreenContract.DetailScreenPresenter {

    private static final String TAG = "MultiPage";

    private DetailParams detailParams = null;

    /**
     * Holds the last page handed to a loader; -1 means none, so the next setTabIndex call always
     * loads. forPage resets it to -1 when that page fails.
     */
    private volatile int lastLoadedPage = -1;
    /**
     * getCurrentPage returns this value, and a value of zero or less is turned back into
     * Integer.MAX_VALUE.
     */
    private int maxPages = Integer.MAX_VALUE;
    private int defaultPageSize = 20;
    /**
     * The page whose success replies are still accepted; the shared callbacks also pass it to
     * showList as the page number.
     */
    private int requestedPage = 0;

    private DetailScreenContract.DetailScreenView view;

    public MultiPageVideoPresenter(DetailScreenContract.DetailScreenView view) {
        this.view = view;
    }

    @Override
    public void loadParams(DetailParams params) {
        this.detailParams = params;
    }

    /**
     * Needs loadParams to have been called first; without params nothing happens. If the network
     * is down the view gets an UnknownHostException and lastLoadedPage stays as it was, so the
     * same index can be tried again later.
     */
    @Override
    public void setTabIndex(int index) {
        if (null != detailParams) {

            if (!UploadPartUtil.isNetworkAvailable()) {
                Throwable throwable = new UnknownHostException();
                view.showError(throwable);
                return;
            }

            // Repeating the page that was just loaded is ignored, which stops duplicate requests
            // while one is in flight or after it has succeeded.
            if (index != lastLoadedPage) {

                // A negative index loads nothing and moves the view back to tab 0.
                if (index < 0) {
                    view.showTabIndex(0);
                    return;
                }

                // Both markers are set before the request starts, so a reply for an older page is
                // filtered out by forPage. Types not listed in the switch still update them but
                // load nothing.
                requestedPage = index;
                lastLoadedPage = index;

                switch (detailParams.type) {
                    case 1:
                        loadUserVideos(index);
                        break;
                    case 2:
                        loadUserLikedVideos(index);
                        break;
                    case 7:
                        loadUserHomeVideos(index);
                        break;
                    case 10:
                        loadKuquanVideos(index);
                        break;
                    case 11:
                        loadKuquanComposedVideos(index);
                        break;
                    case 8:
                        loadKuquanGroupVideos(index);
                        break;
                    case 12:
                        loadKuquanUpdates(index);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Copies each entry's isCall flag onto its embedded VideoInfo and returns those VideoInfo
     * objects in the same order; the list must not be null.
     */
    private List<VideoInfo> toVideoInfos(List<HomePageCallInfo> response) {
        List<VideoInfo> videos = new ArrayList<>();
        for (HomePageCallInfo callInfo : response) {
            VideoInfo info = callInfo.video;
            info.setCall(callInfo.isCall);
            videos.add(info);
        }
        return videos;
    }

    /**
     * Makes a callback that only forwards results for the given page. For example, if page 2 is
     * requested and then page 3 before page 2 replies, page 2's success is dropped. An error is
     * forwarded only while its page is still lastLoadedPage, which is then reset to -1 so that
     * setTabIndex will fetch it again.
     */
    private <T> NetworkCallback<T> forPage(final NetworkCallback<T> callback, final int page) {
        return new NetworkCallback<T>() {
            @Override
            public void onSuccess(BaseResponse<T> response, String es) {
                if (page == requestedPage) {
                    callback.onSuccess(response, es);
                }
            }

            @Override
            public void onError(Throwable err) {
                if (page == lastLoadedPage) {
                    lastLoadedPage = -1;
                    callback.onError(err);
                }
            }
        };
    }

    /**
     * Shared by types 10, 11 and 8. It converts the server's items, adds them to
     * DetailDataTransfer and shows them, but only while the view is attached.
     */
    private NetworkCallback<ArrayList<KuquanExtVideoInfo>> kuquanExtCallback = new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
        @Override
        public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> response, String es) {
            if (null != view && view.isViewAttached()) {
                List<VideoInfo> videos = VideoInfoConverter.convertExtVideos(response.vdata);
                DetailDataTransfer.getInstance().addVideos(videos);
                // The page number shown is requestedPage, which forPage has already checked equals
                // the page this reply belongs to.
                view.showList(videos, requestedPage);
            }
        }

        @Override
        public void onError(Throwable err) {
            if (null != view && view.isViewAttached()) {
                view.showError(err);
            }
        }
    };

    /**
     * Used only by loadKuquanUpdates (type 12), whose items are converted with convertComposedVideos.
     */
    private NetworkCallback<ArrayList<KuquanComposedVideoInfo>> kuquanComposedCallback = new NetworkCallback<ArrayList<KuquanComposedVideoInfo>>() {
        @Override
        public void onSuccess(BaseResponse<ArrayList<KuquanComposedVideoInfo>> response, String es) {
            if (null != view && view.isViewAttached()) {
                List<VideoInfo> videos = VideoInfoConverter.convertComposedVideos(response.vdata);
                DetailDataTransfer.getInstance().addVideos(videos);
                view.showList(videos, requestedPage);
            }
        }

        @Override
        public void onError(Throwable err) {
            if (null != view && view.isViewAttached()) {
                view.showError(err);
            }
        }
    };

    /**
     * Used by types 1 and 2, whose replies already contain VideoInfo lists.
     */
    private NetworkCallback<List<VideoInfo>> videoListCallback = new NetworkCallback<List<VideoInfo>>() {
        @Override
        public void onSuccess(BaseResponse<List<VideoInfo>> response, String es) {
            if (null != view && view.isViewAttached()) {
                List<VideoInfo> videos = response.vdata;
                DetailDataTransfer.getInstance().addVideos(videos);
                view.showList(videos, requestedPage);
            }
        }

        @Override
        public void onError(Throwable err) {
            if (null != view && view.isViewAttached()) {
                view.showError(err);
            }
        }
    };

    /**
     * Used by type 7; the reply is turned into VideoInfo objects by toVideoInfos before it is
     * stored and shown.
     */
    private NetworkCallback<List<HomePageCallInfo>> homePageCallback = new NetworkCallback<List<HomePageCallInfo>>() {
        @Override
        public void onSuccess(BaseResponse<List<HomePageCallInfo>> response, String es) {
            if (null != view && view.isViewAttached()) {
                List<HomePageCallInfo> homepageCalls = response.vdata;
                List<VideoInfo> videos = toVideoInfos(homepageCalls);
                DetailDataTransfer.getInstance().addVideos(videos);
                view.showList(videos, requestedPage);
            }
        }

        @Override
        public void onError(Throwable err) {
            if (null != view && view.isViewAttached()) {
                view.showError(err);
            }
        }
    };

    /**
     * Server page numbers start at 1, so the zero-based index is sent as index + 1; index 0 asks
     * for page 1.
     */
    private void loadKuquanGroupVideos(int index) {
        KuquanRepository.getInstance().loadGroupVideos(
                forPage(kuquanExtCallback, index),
                detailParams.groupId,
                index + 1,
                detailParams.pageSize);
    }

    private void loadUserVideos(int index) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("uMid", detailParams.uMid);
        params.put("pageNum", index + 1);
        params.put("pageSize", detailParams.pageSize);

        HomeApi.getInstance().getVideoList(params, forPage(videoListCallback, index));
    }

    private void loadUserLikedVideos(int index) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("uMid", detailParams.uMid);
        params.put("pageNum", index + 1);
        params.put("pageSize", detailParams.pageSize);

        HomeApi.getInstance().getVideoFeed(params, forPage(videoListCallback, index));
    }

    private void loadUserHomeVideos(int index) {
        Map<String, Object> params = new HashMap<>(3);
        params.put("uMid", detailParams.uMid);
        params.put("pageNum", index + 1);
        params.put("pageSize", detailParams.pageSize);

        HomeApi.getInstance().getCallInfos(params, forPage(homePageCallback, index));
    }

    private void loadKuquanVideos(int index) {
        KuquanRepository.getInstance().loadDelicateVideos(
                forPage(kuquanExtCallback, index),
                detailParams.groupId,
                index + 1,
                detailParams.pageSize);
    }

    private void loadKuquanComposedVideos(int index) {
        KuquanRepository.getInstance().loadGroupMyVideos(
                forPage(kuquanExtCallback, index),
                detailParams.groupId,
                index + 1,
                detailParams.pageSize);
    }

    /**
     * Unlike the other Kuquan loaders, this one has no group id; it asks for videos newer than the
     * last update date held in DetailDataTransfer.
     */
    private void loadKuquanUpdates(int index) {
        KuquanRepository.getInstance().loadDelicateVideosSince(
                forPage(kuquanComposedCallback, index),
                index + 1,
                detailParams.pageSize,
                DetailDataTransfer.getInstance().getLastVideoUpdateDate());
    }

    /**
     * Forwards the vtMid and type to getVideoPage and ignores the result; an empty vtMid sends
     * nothing.
     */
    @Override
    public void onDownloadProgress(String vtMid, int type) {
        if (!TextUtils.isEmpty(vtMid)) {
            VideoApi.getInstance().getVideoPage(vtMid, type, new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String errorMsg) {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        }
    }

    /**
     * Reports each shareMid at most once: it is marked in ContactBehaviorDao before the request,
     * so a failed request is not sent again.
     */
    @Override
    public void setTitle(String shareMid) {
        if (!TextUtils.isEmpty(shareMid)) {

            if (!ContactBehaviorDao.getInstance().isDownload(shareMid)) {

                ContactBehaviorDao.getInstance().addDownload(shareMid);

                VideoApi.getInstance().shareVideo(shareMid, new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response, String errorMsg) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }
        }
    }

    /**
     * Returns the page size taken from detailParams, or 0 when no params have been loaded.
     */
    @Override
    public int getPageIndex() {
        return null == detailParams ? 0 : detailParams.pageSize;
    }

    /**
     * Returns the fixed defaultPageSize of 20 once params are loaded, otherwise 0.
     */
    @Override
    public int getTotalPages() {
        return null == detailParams ? 0 : defaultPageSize;
    }

    @Override
    public int getCurrentPage() {
        if (maxPages <= 0) {
            maxPages = Integer.MAX_VALUE;
        }
        return maxPages;
    }

    @Override
    public DetailContract.DetailPresenter getView() {
        return view;
    }

    @Override
    public void onDetach() {
    }

    /**
     * The getVideoCover result decides the view call: success calls showVideoPlayed and any error
     * calls showVideoPaused.
     */
    @Override
    public void showVideo(VideoInfo video) {
        VideoApi.getInstance().getVideoCover(video.getVtMid(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> response, String errorMsg) {
                view.showVideoPlayed(video);
            }

            @Override
            public void onError(Throwable e) {
                view.showVideoPaused(video);
            }
        });
    }

    /**
     * Joins the group with the given id. On success, or on the specific server message checked
     * below, the view's empty state is hidden; any other failure leaves the view as it is.
     */
    @Override
    public void onShare(String uMid) {
        KuquanRepository.getInstance().joinGroup(
                new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response, String errorMsg) {
                        if (null != view && view.isViewAttached()) {
                            view.hideEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != view && view.isViewAttached()) {
                            // Errors that are not ApiException, such as network failures, carry no
                            // server message and are ignored.
                            if (!(e instanceof ApiException)) {
                                return;
                            }

                            // an "already joined" error is treated like a successful join
                            String err = ((ApiException) e).getErrorMsg();
                            if (!TextUtils.isEmpty(err) && TextUtils.equals("您已加入过该圈子", err)) {
                                view.hideEmpty();
                            }
                        }
                    }
                }, uMid
        );
    }

    /**
     * Starts a download of the selected video. For a logged-in user it also counts a progress-2
     * behaviour, unless hideLoading has already marked this video with addBehaviorSet.
     */
    @Override
    public void onVideoSelected(VideoInfo video) {
        if (null != video) {
            VideoDownloader.download(video);
            if (UserPrefs.getInstance().isLoggedIn()) {
                if (!ContactBehaviorDao.getInstance().isBehaviorSet(video.getVtMid())) {
                    showProgress(video.getVtMid(), 2);
                }
            }
        }
    }
}
