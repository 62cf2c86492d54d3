/*
 * Drives a video list for one group: selectTab(role) reloads the first page from one of four
 * repository sources chosen by role, and removeVideo(role) fetches the next page from the same
 * source and appends it. Responses are converted to VideoInfo through VideoInfoConverter into the
 * shared videos list, and lastPage keeps the most recently appended page. Callbacks change state
 * only while a view is attached and its isPlaying() returns true, so attachView must come first to
 * supply both the view and the group id. onVideoClick starts a VideoSharer whose listener counts
 * and reports shares. loadVideos tallies vtMids, and onDestroy sends them with their like state
 * for a logged-in user.
 */
package com.syvonia.fenravel.feature.kuquan.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.BehaviorInfo;
import com.syvonia.fenravel.entity.home.model.CallModel;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.contract.VideoListContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanComposedVideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanExtVideoInfo;
import com.syvonia.fenravel.feature.kuquan.remote.KuquanRepository;
import com.syvonia.fenravel.feature.kuquan.share.VideoSharer;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.convert.VideoInfoConverter;
import com.syvonia.log.event.EventLogger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoListPresenter implements VideoListContract.VideoListPresenter {

    /**
     * Sent with each request; a first page shorter than this (for example 12 < 20) triggers
     * view.showEmpty().
     */
    private final int pageSize = 20;
    private VideoListContract.VideoListView view = null;
    /**
     * Returned as is by getNormalVideos, so callers see every clear and append in place.
     */
    private List<VideoInfo> videos = new ArrayList<VideoInfo>(80);

    /**
     * Passed to the role 1–3 loads and returned by getTitle; role 4 does not use it.
     */
    private String groupId = null;
    /**
     * The last page appended by removeVideo or playVideos; null until one of them runs and again
     * after refresh.
     */
    private List<VideoInfo> lastPage = null;
    /**
     * 1-based number of the last page held; selectTab resets it to 1 and removeVideo requests
     * page+1.
     */
    private int page = 1;
    /**
     * The current sharer, released before a new one replaces it so that only one is live.
     */
    private VideoSharer shareTask = null;


    /**
     * Acts only when the view is playing and the shared video is in the current list.
     */
    private VideoSharer.ShareListener shareListener = new VideoSharer.ShareListener() {
        @Override
        public void onShareStart(VideoInfo info) {
            if (view != null && view.isPlaying() && videos != null && videos.contains(info)) {
                // The share count is raised locally at share start, whether or not the user is
                // logged in.
                info.setVtCountShare(info.getVtCountShare() + 1);
                view.setSelectedIndex(videos.indexOf(info));
                if (UserPrefs.getInstance().isLoggedIn() && info != null) {
                    String vtMid = info.getVtMid();
                    // The DAO check makes the behavior report happen once per vtMid: an already
                    // recorded share is neither stored nor reported again.
                    if (!TextUtils.isEmpty(vtMid) && !ContactBehaviorDao.getInstance().isBehaviorShare(vtMid)) {
                        ContactBehaviorDao.getInstance().addBehaviorShare(vtMid);
                        reportBehavior(vtMid, 4);
                    }

                    // Logged for every share by a logged-in user, even when the behavior was
                    // already recorded.
                    EventLogger2.logEvent(view.getActivity(), "all_share","share_video");
                }
            }
        }
    };

    @Override
    public void attachView(VideoListContract.VideoListView view, String groupId) {
        this.view = view;
        this.groupId = groupId;
    }

    @Override
    public void detach() {

    }

    @Override
    public void selectTab(int role) {
        // Reset so that every role starts from page 1.
        this.page = 1;
        // Role picks the source: 1 group videos, 2 delicate videos, 3 the user's group videos, 4
        // delicate videos by date; any other value sends no request.
        if (role == 1) {
            KuquanRepository.getInstance().loadGroupVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        // A first page replaces the whole list rather than appending to it.
                        videos.clear();
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.hideLoading();
                        } else {
                            List<VideoInfo> list = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(list);
                            view.scrollToTop();
                            if (data.vdata.size() < pageSize) {
                                view.showEmpty();
                            }
                        }
                        // Runs on every success path, after any showEmpty above.
                        view.hideEmpty();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.hideLoading();
                        view.hideEmpty();
                    }
                }
            }, groupId, page, pageSize);
        } else if (role == 2) {
            KuquanRepository.getInstance().loadDelicateVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        videos.clear();
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.hideLoading();
                        } else {
                            List<VideoInfo> list = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(list);
                            view.scrollToTop();
                            if (data.vdata.size() < pageSize) {
                                view.showEmpty();
                            }
                        }
                        view.hideEmpty();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.hideLoading();
                        view.hideEmpty();
                    }
                }
            }, groupId, page, pageSize);
        } else if (role == 3) {
            KuquanRepository.getInstance().loadGroupMyVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        videos.clear();
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.hideLoading();
                        } else {
                            List<VideoInfo> list = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(list);
                            view.scrollToTop();
                            if (data.vdata.size() < pageSize) {
                                view.showEmpty();
                            }
                        }
                        view.hideEmpty();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.hideLoading();
                        view.hideEmpty();
                    }
                }
            }, groupId, page, pageSize);
        } else if (role == 4) {
            // Paged by the date of the last video currently held
            KuquanRepository.getInstance().loadDelicateVideosSince(new NetworkCallback<ArrayList<KuquanComposedVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanComposedVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        videos.clear();
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.hideLoading();
                        } else {
                            List<VideoInfo> list = VideoInfoConverter.convertComposedVideos(data.vdata);
                            videos.addAll(list);
                            view.scrollToTop();
                            if (data.vdata.size() < pageSize) {
                                view.showEmpty();
                            }
                        }
                        view.hideEmpty();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.hideLoading();
                        view.hideEmpty();
                    }
                }
            }, page, pageSize, getLastVideoDate(videos));
        }

    }

    /**
     * Returns the CallModel video date of the last list element, or an empty string when the list
     * is null or empty or that element has no CallModel.
     */
    private String getLastVideoDate(List<VideoInfo> videoInfoList) {
        if (videoInfoList != null && videoInfoList.size() > 0) {
            CallModel callModel = videoInfoList.get(videoInfoList.size() - 1).getCallModel();
            if (callModel != null) {
                return callModel.getVideoDate();
            }
        }
        return "";
    }

    @Override
    public void removeVideo(int role) {
        // Uses the same role-to-source mapping as selectTab but asks for page+1 and appends
        // instead of replacing.
        if (role == 1) {
            KuquanRepository.getInstance().loadGroupVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.showEmpty();
                        } else {
                            // The page only advances on a non-empty response; an empty or failed
                            // load shows the empty state and leaves page unchanged.
                            page += 1;
                            // The converted page becomes lastPage and is then appended to the
                            // shared list.
                            lastPage = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(lastPage);
                            view.onLoadFinished();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.showEmpty();
                    }
                }
            }, groupId, page + 1, pageSize);
        } else if (role == 2) {
            KuquanRepository.getInstance().loadDelicateVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.showEmpty();
                        } else {
                            page += 1;
                            lastPage = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(lastPage);
                            view.onLoadFinished();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.showEmpty();
                    }
                }
            }, groupId, page + 1, pageSize);
        } else if (role == 3) {
            KuquanRepository.getInstance().loadGroupMyVideos(new NetworkCallback<ArrayList<KuquanExtVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanExtVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.showEmpty();
                        } else {
                            page += 1;
                            lastPage = VideoInfoConverter.convertExtVideos(data.vdata);
                            videos.addAll(lastPage);
                            view.onLoadFinished();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.showEmpty();
                    }
                }
            }, groupId, page + 1, pageSize);
        } else if (role == 4) {
            KuquanRepository.getInstance().loadDelicateVideosSince(new NetworkCallback<ArrayList<KuquanComposedVideoInfo>>() {
                @Override
                public void onSuccess(BaseResponse<ArrayList<KuquanComposedVideoInfo>> data, String msg) {
                    if (view != null && view.isPlaying()) {
                        if (data.vdata == null || data.vdata.isEmpty()) {
                            view.showEmpty();
                        } else {
                            page += 1;
                            lastPage = VideoInfoConverter.convertComposedVideos(data.vdata);
                            videos.addAll(lastPage);
                            view.onLoadFinished();
                        }
                    }
                }

                @Override
                public void onError(Throwable error) {
                    if (view != null && view.isPlaying()) {
                        view.showEmpty();
                    }
                }
            }, page + 1, pageSize, getLastVideoDate(videos));
        }

    }

    @Override
    public List<VideoInfo> getNormalVideos() {
        return videos;
    }

    @Override
    public void playVideos(ArrayList<VideoInfo> videoList, int position) {
        // Sets page so that the next removeVideo asks for position+2; for position 0 page becomes
        // 1 and the next request is page 2.
        page = position + 1;
        // Copies the caller's list so that lastPage is a list this presenter owns.
        List<VideoInfo> list = new ArrayList<VideoInfo>(pageSize);
        list.addAll(videoList);
        lastPage = list;
        videos.addAll(list);
        view.onLoadFinished();
    }

    @Override
    public List<VideoInfo> getRecommendVideos() {
        return lastPage;
    }

    @Override
    public void refresh() {
        // After this getRecommendVideos returns null until another page is appended.
        lastPage.clear();
        lastPage = null;
    }


    @Override
    public void onVideoClick(VideoInfo info) {
        if (shareTask != null) {
            shareTask.release();
        }
        // Needs an attached view for its activity.
        shareTask = new VideoSharer(view.getActivity(), 1, info, shareListener);
        shareTask.share2();
    }

    private void reportBehavior(String vtMid, int type) {
        // Request body with the vtMid and the behavior type; both callbacks ignore the outcome.
        HashMap<String, Object> data = new HashMap<>(2);
        data.put("vtMid", vtMid);
        data.put("type", type);

        VideoApi.getInstance().submitVideo(data, new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> resp, String msg) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }
    @Override
    public String getTitle() {
        // The title is the group id given to attachView.
        return groupId;
    }

    /**
     * Per-vtMid tally filled by loadVideos; onDestroy reports each key in it.
     */
    private Map<String, Integer> behaviorCounts = new HashMap<String, Integer>();
    @Override
    public void loadVideos(String vtMid, boolean isImpression) {
        // The first call for a vtMid stores 1 and each later call adds one, so three calls store
        // 3; isImpression does not change the tally.
        int count;
        Integer i = behaviorCounts.get(vtMid);
        if (i != null) {
            count = i.intValue();
            count++;
        } else {
            count = 1;
        }
        behaviorCounts.put(vtMid, count);
    }

    @Override
    public void onDestroy() {
        // Only a logged-in user sends anything; each tallied vtMid becomes one BehaviorInfo
        // carrying its like state from the DAO.
        if (UserPrefs.getInstance().isLoggedIn()) {
            List<BehaviorInfo> vlist = new ArrayList<BehaviorInfo>();
            for (Map.Entry<String, Integer> entry : behaviorCounts.entrySet()) {
                String vtMid = entry.getKey();
                BehaviorInfo bi = new BehaviorInfo();
                bi.setVtMid(vtMid);
                bi.setLikeState(ContactBehaviorDao.getInstance().isLiked(vtMid));
                vlist.add(bi);
            }

            // No request is made when nothing was tallied.
            if (vlist.size () > 0) {
                Gson gson = new Gson();
                // The list is serialized to a JSON array with Gson and passed to getVideoUrl, and
                // the response is ignored.
                String vtMids = gson.toJson(vlist);
                VideoApi.getInstance().getVideoUrl(vtMids, new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> resp, String msg) {
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                });
            }
        }
    }
}
