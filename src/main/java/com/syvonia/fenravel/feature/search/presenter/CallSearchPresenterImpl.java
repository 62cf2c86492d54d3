/*
 * Drives the call-search result screen. search loads page one into a shared entity list, loadMore
 * appends later pages, and the view reads that list, the statistics and the last appended page
 * after showResults or appendResults. Each network callback first checks that the view is attached
 * and active, so late responses change nothing once it is gone. Sharing goes through a VideoSharer
 * whose callback raises the share count, refreshes that item and reports a first share once per
 * video. Likes are only counted locally until reportBehaviors sends them in one batch.
 */
package com.syvonia.fenravel.feature.search.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.syvonia.fenravel.activity.music.MusicHomePageActivity;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.BehaviorInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.share.VideoSharer;
import com.syvonia.fenravel.feature.search.contract.CallSearchContract;
import com.syvonia.fenravel.feature.search.entity.SearchCallEntity;
import com.syvonia.fenravel.feature.search.entity.SearchCallList;
import com.syvonia.fenravel.feature.search.entity.SearchCallListDesc;
import com.syvonia.fenravel.feature.search.data.SearchRepository;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.log.event.EventLogger2;
import com.syvonia.log.util.TagLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallSearchPresenterImpl implements CallSearchContract.CallSearchPresenter {

    private final static String TAG = CallSearchPresenterImpl.class.getSimpleName();

    private CallSearchContract.CallSearchView view = null;

    /**
     * Keyword of the latest search; loadMore reuses it for every later page.
     */
    private String keyword;
    private final int PAGE_SIZE = 20;
    /**
     * Last page number that loaded with data; search resets it to 1 and loadMore advances it only
     * after a non-empty page.
     */
    private int pageNum = 1;
    /**
     * Accumulated rows of all loaded pages, returned by reference from getEntities, so callers see
     * later clears and appends.
     */
    private List<SearchCallEntity> entities = new ArrayList<>(80);
    /**
     * Rows of the most recent loadMore page, kept for getMoreEntities; null before the first one
     * and after clearMoreEntities.
     */
    private List<SearchCallEntity> moreEntities = null;
    /**
     * Statistics from the last non-empty first page; an empty or failed search leaves the previous
     * value in place.
     */
    private SearchCallListDesc statistics = null;
    private String placeholder = "";

    /**
     * Current sharer; shareVideo releases it before creating the next one, so at most one is held.
     */
    private VideoSharer shareHelper = null;
    /**
     * Callback given to each VideoSharer; receives the shared video and maps it back to a row.
     */
    private VideoSharer.ShareListener shareCallback = info -> {
        if (view != null && entities != null) {
            // 查找被分享视频所在的位置（取最后一个匹配项）
            int position = -1;
            // Matching uses reference equality and the loop keeps overwriting, so if the same
            // object sits at indexes 2 and 5, position ends as 5.
            int index = -1;
            for (SearchCallEntity entity : entities) {
                index++;
                position = entity.video == info ? index : position;
            }
            if (position < 0) {
                TagLogger.debug(TAG, "\u672a\u627e\u5230\u5bf9\u5e94\u7684KuquanVideo");
            } else {
                // The count is raised on the same object the list holds, and then only that row is
                // refreshed.
                info.setVtCountShare(info.getVtCountShare() + 1);
                view.notifyItemShared(position);
                if (UserPrefs.getInstance().isLoggedIn() && info != null) {
                    String vtMid = info.getVtMid();
                    // ContactBehaviorDao remembers shared ids, so sendBehavior fires only on the
                    // first share of a vtMid, while the analytics event below is logged on every
                    // share by a logged-in user.
                    if (!TextUtils.isEmpty(vtMid) && !ContactBehaviorDao.getInstance().isBehaviorShare(vtMid)) {
                        ContactBehaviorDao.getInstance().addBehaviorShare(vtMid);
                        sendBehavior(vtMid, 4);
                    }
                    EventLogger2.logEvent(view.getActivity(), "all_share", "share_call");
                }
            }
        }
    };

    /**
     * 记录用户喜欢点赞的视频
     * Integer用来记录点赞的次数，该数字没有意义，结论就是如果次数超过0次，表示点赞过
     */
    private Map<String, Integer> likeCounts = new HashMap<>();


    @Override
    public void attachView(CallSearchContract.CallSearchView view) {
        this.view = view;
    }

    @Override
    public void detachView() {

    }

    @Override
    public void search(String keyword) {
        // Reset before the request, so a following loadMore asks for page 2 of this keyword.
        pageNum = 1;
        this.keyword = keyword;
        SearchRepository.getInstance()
                        .searchCalls(new NetworkCallback<SearchCallList>() {

                            @Override
                            public void onSuccess(BaseResponse<SearchCallList> baseResponse, String response) {
                                if (view != null && view.isActive()) {
                                    // Old rows are cleared only when a response arrives for an
                                    // active view; on error the previous list stays.
                                    entities.clear();
                                    if (baseResponse.vdata != null && baseResponse.vdata.getCallLinkList() != null && !baseResponse.vdata
                                            .getCallLinkList()
                                            .isEmpty()) {
                                        entities.addAll(baseResponse.vdata.getCallLinkList());
                                        statistics = baseResponse.vdata.getStatisticsEntity();
                                        view.showResults();
                                        // 收到数据时，预测是否有下一页，如果没有，标记已有尾页
                                        if (baseResponse.vdata.getCallLinkList().size() < PAGE_SIZE) {
                                            view.showNoMore();
                                        }
                                    } else {
                                        view.showEmpty();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view != null && view.isActive()) {
                                    // A failed first page shows the empty state but keeps the old
                                    // rows and statistics.
                                    view.showEmpty();
                                }
                            }
                        }, keyword, pageNum, PAGE_SIZE);
    }

    /**
     * Asks for pageNum + 1 but commits pageNum only after a non-empty page, so a failed or empty
     * request is retried with the same number. Example: after search pageNum is 1, this requests
     * 2, and a 20-row answer moves pageNum to 2, so the next call requests 3.
     */
    @Override
    public void loadMore() {
        SearchRepository.getInstance()
                        .searchCalls(new NetworkCallback<SearchCallList>() {

                            @Override
                            public void onSuccess(BaseResponse<SearchCallList> baseResponse, String response) {
                                if (view != null && view.isActive()) {
                                    if (baseResponse.vdata != null && baseResponse.vdata.getCallLinkList() != null && !baseResponse.vdata
                                            .getCallLinkList()
                                            .isEmpty()) {
                                        pageNum++;
                                        moreEntities = baseResponse.vdata.getCallLinkList();
                                        // addAll copies the elements, so clearing moreEntities
                                        // later leaves the accumulated list intact.
                                        entities.addAll(moreEntities);
                                        view.appendResults();
                                        if (moreEntities.size() < PAGE_SIZE) {
                                            view.showNoMore();
                                        }
                                    } else {
                                        // An empty page and a failure both end paging with
                                        // showNoMore instead of an error state.
                                        view.showNoMore();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable t) {
                                if (view != null && view.isActive()) {
                                    view.showNoMore();
                                }

                            }
                        }, keyword, pageNum + 1, PAGE_SIZE);
    }

    @Override
    public List<SearchCallEntity> getEntities() {
        return entities;
    }

    @Override
    public SearchCallListDesc getStatistics() {
        return statistics;
    }

    @Override
    public List<SearchCallEntity> getMoreEntities() {
        return moreEntities;
    }

    /**
     * Empties the page list, which is the list object from the response, and then drops it;
     * moreEntities must be non-null, so this belongs after a successful loadMore.
     */
    @Override
    public void clearMoreEntities() {
        moreEntities.clear();
        moreEntities = null;
    }

    /**
     * Needs an attached view for its activity; the old sharer is released first, so its callback
     * no longer refers to a live share.
     */
    @Override
    public void shareVideo(VideoInfo info) {
        if (shareHelper != null) {
            shareHelper.release();
        }
        shareHelper = new VideoSharer(view.getActivity(), 2, info, shareCallback);
        shareHelper.share2();
    }

    /**
     * Each call adds one to the count for vtMid, whatever isChecked is. Example: three calls leave
     * 3, and reportBehaviors only needs the key to be present.
     */
    @Override
    public void recordLike(String vtMid, boolean isChecked) {
        Integer current = likeCounts.get(vtMid);
        int count = 0;
        if (current != null) {
            count = current + 1;
        } else {
            count = 1;
        }
        likeCounts.put(vtMid, count);
    }

    /**
     * 上报所有的点赞行为
     */
    @Override
    public void reportBehaviors() {
        // Nothing is sent for a logged-out user; the counts stay in memory.
        if (UserPrefs.getInstance().isLoggedIn()) {
            List<BehaviorInfo> infos = new ArrayList<>();
            // The like state comes from ContactBehaviorDao, not the local count. The map is not
            // cleared here, so a second call sends the same ids again.
            for (Map.Entry<String, Integer> entry : likeCounts.entrySet()) {
                Integer value = entry.getValue();
                String key = entry.getKey();
                BehaviorInfo info = new BehaviorInfo();
                info.setVtMid(key);
                info.setLikeState(ContactBehaviorDao.getInstance()
                                                    .isLiked(key));
                infos.add(info);
            }
            // No request when no id was recorded.
            if (infos.size() > 0) {
                Gson gson = new Gson();
                String param = gson.toJson(infos);
                // The batch goes out as a JSON array of BehaviorInfo; the outcome is ignored.
                VideoApi.getInstance()
                        .getVideoUrl(param, new NetworkCallback<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response, String detailResult) {

                            }

                            @Override
                            public void onError(Throwable t) {

                            }
                        });
            }
        }
    }

    /**
     * Sends one behaviour as a map of vtMid and type code; both results are ignored.
     */
    private void sendBehavior(String vtMid, int type) {
        HashMap<String, Object> metadata = new HashMap<>(2);
        metadata.put("vtMid", vtMid);
        metadata.put("type", type);
        VideoApi.getInstance()
                .submitVideo(metadata, new NetworkCallback<String>() {

                    @Override
                    public void onSuccess(BaseResponse<String> response, String detailResult) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
    }

    @Override
    public void openGroup(String groupId) {
        // Opens the group page through ARouter, passing the id under GROUP_ID.
        ARouter.getInstance().build("/kuquan/grouphomepage")
               .withString("GROUP_ID", groupId)
               .navigation();

    }

    @Override
    public void openMusic(String vtMid) {
        // Needs an attached view to get the activity that starts the music page.
        MusicHomePageActivity.start(view.getActivity(), vtMid);
    }
}
