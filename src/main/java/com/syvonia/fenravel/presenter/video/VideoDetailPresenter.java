/*
 * Drives a video detail screen: it loads the full details for a video id, passes the results to
 * the held DetailContract.FullDetailPresenter, and handles collecting, sharing and opening a
 * preview. State flows through fields. onDownloadProgress or setTitle set videoId, onPlayClick
 * fills fullDetail and videoInfo, and the collect, share and download actions then read videoInfo.
 * setTabIndex records which tab started a share, and the share dialog reads that value when a
 * share starts to pick the analytics event. Every network callback that touches the view first
 * checks isViewAttached.
 */
package com.syvonia.fenravel.presenter.video;

import android.content.res.Resources;
import android.text.TextUtils;

import com.text.codec.TextConverter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.media.VideoFullDetail;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.feature.kuquan.entity.KuquanGroupDetail;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.CryptoUtils;
import com.syvonia.fenravel.utils.SharePickerDialog;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.fenravel.utils.VideoDownloader;
import com.syvonia.log.event.EventLogger;

import java.util.HashMap;

public class VideoDetailPresenter extends BaseVideoPresenter implements DetailContract.FullDetailView{
    /**
     * The callback target for load, share and error results; it is set once in the constructor.
     */
    private DetailContract.FullDetailPresenter view;

    /**
     * Null until setGroupDetail is called; isFavorite treats null as not favorite.
     */
    private KuquanGroupDetail groupDetail;

    /**
     * Filled from fullDetail on a successful load; the collect, share and download actions all
     * read it.
     */
    private VideoInfo videoInfo;

    private VideoFullDetail fullDetail;
    private String videoId;
    /**
     * Tab index from setTabIndex. Values 1 and 2 select different share events, and any other
     * value logs no event.
     */
    private int shareFrom;
    /**
     * Source code from onDownloadProgress; a value of 2 fires the channel_play_video_set event on
     * collect.
     */
    private int from;

    public VideoDetailPresenter(DetailContract.FullDetailPresenter view) {
        this.view = view;
    }

    @Override
    public DetailContract.DetailPresenter getView() {
        return view;
    }

    /**
     * Does nothing; pending callbacks rely on isViewAttached instead.
     */
    @Override
    public void onDetach() {

    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void onDownloadProgress(String videoId, int from) {
        // Only stores the id and source; the load itself happens in onPlayClick or setTitle.
        this.videoId = videoId;
        this.from = from;
    }

    @Override
    public void setGroupDetail(KuquanGroupDetail groupDetail) {
        this.groupDetail = groupDetail;
    }
    @Override
    public boolean isFavorite() {
        return groupDetail == null ? false : groupDetail.isJoinCircle();
    }

    @Override
    public VideoInfo getVideo() {
        return videoInfo;
    }

    @Override
    public VideoFullDetail getFullDetail() {
        return fullDetail;
    }

    @Override
    public void onPlayClick() {
        // Does nothing while videoId is null or empty.
        if (!TextUtils.isEmpty(videoId)) {
            VideoApi.getInstance()
                  .getVideoDetail(videoId, new NetworkCallback<VideoFullDetail>() {
                      @Override
                      public void onSuccess(BaseResponse<VideoFullDetail> response, String msg) {
                          // If vdata is null, fullDetail becomes null but videoInfo keeps its
                          // previous value, and the view is not notified.
                          fullDetail = response.vdata;
                          if (fullDetail != null) {
                              videoInfo = fullDetail.getVideo();
                          }

                          if (view.isViewAttached() && fullDetail != null && videoInfo != null) {
                              // The pick count and call status from the full detail are copied
                              // into the video before the view sees it. The view then gets
                              // onVideoLoaded, onCollect and onPlay, in that order.
                              videoInfo.setPickNum(fullDetail.getVideoPickNum());
                              videoInfo.setCall(fullDetail.isCallStatus());
                              view.onVideoLoaded(videoInfo);
                              view.onCollect();
                              view.onPlay();
                          }
                      }

                      @Override
                      public void onError(Throwable th) {
                          if (view.isViewAttached()) {
                              // A failure while the network is available calls onShare; without a
                              // network it calls release.
                              if (SystemUtils.isNetworkAvailable(view.getHostActivity())) {
                                  view.onShare();
                              } else {
                                  view.release();
                              }

                          }
                      }
                  });
        }
    }

    @Override
    public void setTitle(String title) {
        // The given title is used as the video id, and a load starts at once.
        videoId = title;
        onPlayClick();
    }

    @Override
    public void onCollectClick() {
        // Does nothing until a video has loaded.
        if (videoInfo != null) {
            VideoDownloader.download(videoInfo);
            // Action type 2 is reported only for logged-in users whose ContactBehaviorDao has no
            // set record for this video.
            if (UserPrefs.getInstance()
                  .isLoggedIn() && !ContactBehaviorDao.getInstance()
                  .isBehaviorSet(videoInfo.getVtMid())) {
                reportVideoAction(videoInfo.getVtMid(), 2);
            }

            if (from == 2) {
                MobclickAgent.onEvent(view.getHostActivity()
                      .getApplicationContext(), "channel_play_video_set");
            }
        }
    }

    @Override
    public void setTabIndex(int tabIndex) {
        // Stored before any request so that the share listener can later pick the event.
        shareFrom = tabIndex;
        // Logged-in users first call likeVideo to get a shareMid for the link. An empty result or
        // an error falls back to a link without it, and guests go straight to the dialog.
        if (UserPrefs.getInstance()
              .isLoggedIn()) {
            VideoApi.getInstance()
                  .likeVideo(videoInfo.getVtMid(), new NetworkCallback<String>() {
                      @Override
                      public void onSuccess(BaseResponse<String> response, String msg) {
                          String shareMid = response.vdata;
                          if (view.isViewAttached()) {
                              if (!TextUtils.isEmpty(shareMid)) {
                                  showShareDialog(shareMid);
                              } else {
                                  showShareDialog("");
                              }
                          }
                      }

                      @Override
                      public void onError(Throwable th) {
                          if (view.isViewAttached()) {
                              showShareDialog("");
                          }
                      }
                  });
        } else {
            showShareDialog("");
        }

    }

    /**
     * Builds the share URL, title and thumbnail for the loaded video and shows the share picker;
     * videoInfo must be non-null.
     */
    private void showShareDialog(String shardId) {
        String url;
        // With vtMid "v1" and shardId "s9", the URL is SHARE_URL + "v1&shareMid=s9"; with an empty
        // id it is SHARE_URL + "v1".
        if(!TextUtils.isEmpty(shardId)) {
            url = AppConfig.SHARE_URL + videoInfo.getVtMid()
                  + "&shareMid=" + shardId;
        } else {
              url = AppConfig.SHARE_URL + videoInfo.getVtMid();
        }


        Resources resources = view.getHostActivity().getResources();
        final UMVideo video = new UMVideo(url);
        video.setThumb(
              new UMImage(view.getHostActivity(),
                    R.drawable.share_logo));
        // The title is general_title, then the uploader nickname (or the fixed fallback when the
        // nickname is empty), then general_title2.
        video.setTitle(resources.getString(R.string.general_title) + (TextUtils.isEmpty(videoInfo
              .getuNikeName()) ?
              "小酷电" :
              videoInfo.getuNikeName()) + resources.getString(
              R.string.general_title2));
        video.setDescription(resources.getString(R.string.general_description));
        SharePickerDialog.create(view.getHostActivity())
              .setMediaObject(video)
              .setShareListener(new UMShareListener() {
                  @Override
                  public void onResult(SHARE_MEDIA share_media) {

                  }

                  @Override
                  public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                  }

                  @Override
                  public void onCancel(SHARE_MEDIA share_media) {

                  }

                  @Override
                  public void onStart(SHARE_MEDIA share_media) {
                      // onStart is the only listener callback that acts; result, error and cancel
                      // are ignored. So the local share count rises when a share starts, whether
                      // or not it succeeds.
                      if (view != null && view.isViewAttached()) {
                          videoInfo.setVtCountShare(videoInfo.getVtCountShare() + 1);
                          view.onDownload();
                          if (UserPrefs.getInstance()
                                .isLoggedIn()) {
                              if (videoInfo != null) {
                                  String vtMid = videoInfo.getVtMid();
                                  if (!TextUtils.isEmpty(vtMid)) {
                                      // The DAO record limits the type 4 report to once per vtMid,
                                      // for as long as the DAO keeps that record.
                                      if (!ContactBehaviorDao.getInstance()
                                            .isBehaviorShare(vtMid)) {
                                          ContactBehaviorDao.getInstance()
                                                .addBehaviorShare(vtMid);
                                          reportVideoAction(vtMid, 4);
                                      }
                                  }
                                  // Share events are logged only for logged-in users: tab 1 logs
                                  // share_call and tab 2 logs video_set_share.
                                  if (shareFrom == 1) {
                                      EventLogger.onEvent(view.getHostActivity(), "all_share",
                                              "share_call");
                                  } else if (shareFrom == 2) {
                                      EventLogger.onEvent(view.getHostActivity(), "all_share",
                                              "video_set_share");
                                  }
                              }
                          }
                      }

                  }
              })
              .setExtraClickListener(v -> {
                  // The extra button bypasses the picker. It swaps the description for the Sina
                  // template filled with the video title and shares straight to SINA.
                  video.setDescription(String.format(resources.getString(R.string.template_share_sina), videoInfo.getVtTitle()));
                  new ShareAction(view.getHostActivity())
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(video)
                        .share();
              })
              .show();

    }

    @Override
    public void onDownloadClick() {
        // Maps the loaded video into a MultimediaInfo and opens the preview activity with it.
        MultimediaInfo toInfo = new MultimediaInfo();
        String songName = TextConverter.convert(videoInfo.getVtTitle());
        String videoUrlKey = videoInfo.getVtOssKeyVideo();
        String audioUrlKey = videoInfo.getVtOssKeyAudio();
        String coverUrlKey = videoInfo.getVtOssKeyCover();
        // Each local file name is the MD5 of its OSS key plus a fixed extension, so the same key
        // always maps to the same file name.
        String videoName = CryptoUtils.md5(videoUrlKey) + ".mp4";
        String audioName = CryptoUtils.md5(audioUrlKey) + ".mp3";
        String coverName = CryptoUtils.md5(coverUrlKey) + ".webp";

        // vtMid serves as both the multimedia id and the cloud server id.
        toInfo.setMultimediaId(videoInfo.getVtMid());

        toInfo.setSongName(songName);
        toInfo.setSinger(videoInfo.getVtSongArtist());
        toInfo.setVideoUrl(videoUrlKey);
        toInfo.setAudioUrl(audioUrlKey);
        toInfo.setPictureUrl(coverUrlKey);
        toInfo.setVideoName(videoName);
        toInfo.setAudioName(audioName);
        toInfo.setPictureName(coverName);
        toInfo.setCloudServerId(videoInfo.getVtMid());
        toInfo.setVideoWide(videoInfo.getVtWidth());
        toInfo.setVideoHigh(videoInfo.getVtHeight());
        VideoPreviewAvtivity.startPreview(view.getHostActivity(),
              toInfo, false, "");
    }

    /**
     * Reports a user action on a video without waiting on the outcome; callers pass type 2 for
     * collect and type 4 for share. Both callbacks are empty, so failures are dropped and nothing
     * is retried.
     */
    private void reportVideoAction(String vtMid, int actionType) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("vtMid", vtMid);
        params.put("type", actionType);
        VideoApi.getInstance()
              .submitVideo(params, new NetworkCallback<String>() {
                  @Override
                  public void onSuccess(BaseResponse<String> response, String msg) {

                  }

                  @Override
                  public void onError(Throwable th) {

                  }
              });
    }
}
