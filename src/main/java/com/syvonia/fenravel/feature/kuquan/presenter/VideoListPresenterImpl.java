/*
 * Runs a video feed that comes from recommended calls when callId is empty, or from one group's
 * calls otherwise. refresh loads page 1 into the shared videos list and, for group calls, saves
 * the fragmentId the server returns; loadMore then requests page + 1 with that fragmentId and
 * appends the result. Share clicks go through a VideoSharer whose listener raises the video's
 * share count and reports a share once per video id, as recorded by ContactBehaviorDao. loadVideos
 * counts calls per vtMid in shareCounts, and deleteSelected uploads the ids with an odd count and
 * clears the map on success.
 */
package com.syvonia.fenravel.feature.kuquan.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.BehaviorInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.contract.VideoContract;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanCallList;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanComposedVideoInfo;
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

/**
 * <p>视频列表</p>
 */
public class VideoListPresenterImpl implements VideoContract.VideoPresenter {

  private VideoContract.VideoView view = null;

  private final int pageSize = 20;
  //视频列表
  private List<VideoInfo> videos = new ArrayList<>(4 * pageSize);
  // 加载的下一页的数据
  private List<VideoInfo> nextVideos = null;
  //当前的加载页码
  private int page = 1;
  //当前拉动的groupId
  private String callId = null;
  /**
   * Starts empty; a group refresh overwrites it from the response and loadMore sends it, while
   * refresh itself always sends an empty string.
   */
  private String fragmentId = "";
  /**
   * Sent with every loadGroupCalls request; defaults to 2 and can be changed through setCallType.
   */
  private int callType = 2;

  //分享面板
  private VideoSharer sharePanel = null;
  /**
   * Maps each vtMid to the number of loadVideos calls made for it since the last successful
   * upload.
   */
  private Map<String, Integer> shareCounts;

  public VideoListPresenterImpl() {
    super();
    shareCounts = new HashMap<>();
  }

  @Override
  public void initView(VideoContract.VideoView viewer, String callId) {
    this.view = viewer;
    // callId selects the data source on every refresh and loadMore.
    this.callId = callId;
  }

  @Override
  public void release() {
    // do nothing
  }

  public void setCallType(int callType) {
    this.callType = callType;
  }

  @Override
  public void refresh() {
    // The page is reset before the request, so loadMore after this refresh asks for page 2.
    page = 1;
    if (TextUtils.isEmpty(callId)) {
      // 推荐的数据流
      KuquanRepository.getInstance()
          .loadRecommendedCalls(new NetworkCallback<ArrayList<KuquanComposedVideoInfo>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<KuquanComposedVideoInfo>> response, String msg) {
              // Results are applied only while a view is attached and isScrolling returns true.
              if (view != null && view.isScrolling()) {
                // The list is cleared on any success, so an empty response leaves an empty list
                // and calls hideEmpty.
                videos.clear();
                if (response.vdata != null && !response.vdata.isEmpty()) {
                  // Recommended calls arrive as composed items and are converted; group calls are
                  // already VideoInfo.
                  videos.addAll(VideoInfoConverter.convertComposedVideos(response.vdata));
                  view.showNetworkError();
                  // 如果返回的数据小于每页的数据就不显示加载更多
                  if (response.vdata.size() < pageSize) {
                    view.showEmpty();
                  }
                } else {
                  view.hideEmpty();
                }
                view.scrollToTop();
              }
            }

            @Override
            public void onError(Throwable e) {
              if (view != null && view.isScrolling()) {
                view.hideEmpty();
                view.scrollToTop();
              }
            }
          }, page, pageSize);
    } else {
      KuquanRepository.getInstance().loadGroupCalls(new NetworkCallback<KuquanCallList>() {
        @Override
        public void onSuccess(BaseResponse<KuquanCallList> response, String msg) {
          if (view != null && view.isScrolling()) {
            videos.clear();
            if (response.vdata != null && response.vdata.getData() != null
                && !response.vdata.getData().isEmpty()) {
              // Saved so that loadMore can continue the same result set.
              fragmentId = response.vdata.getFragmentId();
              videos.addAll(response.vdata.getData());
              view.showNetworkError();
              // 如果返回的数据小于每页的数据就不显示加载更多
              if (response.vdata.getData().size() < pageSize) {
                view.showEmpty();
              }
            } else {
              view.hideEmpty();
            }
            view.scrollToTop();
          }
        }

        @Override
        public void onError(Throwable e) {
          if (view != null && view.isScrolling()) {
            view.hideEmpty();
            view.scrollToTop();
          }
        }
      }, callId, "", page, pageSize, callType);
    }
  }

  @Override
  public void loadMore() {
    if (TextUtils.isEmpty(callId)) {
      KuquanRepository.getInstance()
          .loadRecommendedCalls(new NetworkCallback<ArrayList<KuquanComposedVideoInfo>>() {
            @Override
            public void onSuccess(BaseResponse<ArrayList<KuquanComposedVideoInfo>> response, String msg) {
              if (view != null && view.isScrolling()) {
                if (response.vdata != null && !response.vdata.isEmpty()) {
                  // The page advances only when items arrive, so an empty or failed load retries
                  // the same page number.
                  page++;
                  // nextVideos is replaced by the latest page each time, not accumulated.
                  nextVideos = VideoInfoConverter.convertComposedVideos(response.vdata);
                  videos.addAll(nextVideos);
                  view.refreshComplete();
                } else {
                  view.showEmpty();
                }
              }
            }

            @Override
            public void onError(Throwable e) {
              if (view != null && view.isScrolling()) {
                view.showEmpty();
              }
            }
          }, page + 1, pageSize);
    } else {
      KuquanRepository.getInstance().loadGroupCalls(new NetworkCallback<KuquanCallList>() {
        @Override
        public void onSuccess(BaseResponse<KuquanCallList> response, String msg) {
          if (view != null && view.isScrolling()) {
            if (response.vdata != null && response.vdata.getData() != null
                && !response.vdata.getData().isEmpty()) {
              page++;
              nextVideos = response.vdata.getData();
              videos.addAll(nextVideos);
              view.refreshComplete();
            } else {
              view.showEmpty();
            }
          }
        }

        @Override
        public void onError(Throwable e) {
          if (view != null && view.isScrolling()) {
            view.showEmpty();
          }
        }
      }, callId, fragmentId, page + 1, pageSize, callType);
    }
  }

  @Override
  public List<VideoInfo> getVideos() {
    return videos;
  }

  @Override
  public List<VideoInfo> getSelectedVideos() {
    // Returns the page last appended by loadMore, which is null before the first success and after
    // clearSelection.
    return nextVideos;
  }

  @Override
  public void clearSelection() {
    // Requires a prior successful loadMore. Clearing the list does not remove entries that addAll
    // already copied into videos.
    nextVideos.clear();
    nextVideos = null;
  }

  private VideoSharer.ShareListener shareListener = new VideoSharer.ShareListener() {
    @Override
    public void onShareStart(VideoInfo info) {
      // Ignores videos that are not in the current list, for example after a refresh replaced it.
      if (view == null || videos == null || !videos.contains(info)) {
        return;
      }
      // The count is raised locally, and the view is told the video's index in the list.
      info.setVtCountShare(info.getVtCountShare() + 1);
      view.setPlayProgress(videos.indexOf(info));
      if (UserPrefs.getInstance().isLoggedIn() && info != null) {
        String id = info.getVtMid();
        if (!TextUtils.isEmpty(id)) {
          // Reports only the first share per video id as recorded by ContactBehaviorDao, sending
          // action type 4.
          if (!ContactBehaviorDao.getInstance().isBehaviorShare(id)) {
            ContactBehaviorDao.getInstance().addBehaviorShare(id);
            reportVideoAction(id, 4);
          }
        }
        // Logged on every share by a logged-in user, including repeat shares of the same video.
        EventLogger2.onEvent(view.getActivity(), "all_share", "share_call");
      }
    }
  };

  @Override
  public void addVideo(VideoInfo info) {
    // Releases the previous panel before creating a new one, so one sharer is held at a time.
    if (sharePanel != null) {
      sharePanel.release();
    }

    sharePanel = new VideoSharer(view.getActivity(), 2, info, shareListener);
    sharePanel.share2();
  }

  @Override
  public void loadVideos(String vtMid, boolean isRefresh) {
    // The count for a vtMid goes 1, 2, 3 on successive calls.
    int status = 1;
    Integer curCount = shareCounts.get(vtMid);
    if (curCount != null) {
      status = curCount + 1;
    }

    shareCounts.put(vtMid, status);
  }

  @Override
  public void deleteSelected() {
    if (UserPrefs.getInstance().isLoggedIn()) {
      List<BehaviorInfo> shareInfo = new ArrayList<>();

      for (Map.Entry<String, Integer> entry : shareCounts.entrySet()) {
        Integer status = entry.getValue();
        // Only odd counts are uploaded: a vtMid counted 3 times is sent, one counted 2 times is
        // skipped.
        if (status % 2 != 0) {
          String vtMid = entry.getKey();
          BehaviorInfo item = new BehaviorInfo();
          item.setVtMid(vtMid);
          // Each entry carries the current like state from ContactBehaviorDao.
          item.setLikeState(ContactBehaviorDao.getInstance().isLiked(vtMid));
          shareInfo.add(item);
        }
      }

      if (shareInfo.size() > 0) {
        // The list is serialized to JSON with Gson and sent as a single string.
        String uploadInfo = new Gson().toJson(shareInfo);
        VideoApi.getInstance().getVideoUrl(uploadInfo, new NetworkCallback<String>() {
          @Override
          public void onSuccess(BaseResponse<String> response, String msg) {
            // The counts are cleared only on success; after an error they are kept for the next
            // call.
            shareCounts.clear();
          }

          @Override
          public void onError(Throwable e) {
          }
        });
      }
    }
  }

  private void reportVideoAction(String vtMid, int type) {
    // Sends the video id and action type; both result callbacks are empty.
    HashMap<String, Object> params = new HashMap<>(2);
    params.put("vtMid", vtMid);
    params.put("type", type);
    VideoApi.getInstance().submitVideo(params, new NetworkCallback<String>() {
      @Override
      public void onSuccess(BaseResponse<String> response, String msg) {
      }

      @Override
      public void onError(Throwable e) {
      }
    });
  }
}
