/*
 * Loads one video's info by id for a detail fragment and forwards it to the held
 * DetailContract.DetailFragmentPresenter, picking a different view callback on failure.
 * setPosition and onBackPressed need the stored videoInfo, which comes from setVideo or a
 * successful load. Both send its vtMid to the server and ignore the reply.
 */
package com.syvonia.fenravel.presenter.video;

import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.SystemUtils;

public class VideoInfoPresenter extends BaseVideoPresenter implements DetailContract.DetailFragmentView {
    private DetailContract.DetailFragmentPresenter view;

    private VideoInfo videoInfo;

    public VideoInfoPresenter(DetailContract.DetailFragmentPresenter view) {
        this.view = view;
    }

    @Override
    public void setVideo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    public void setTitle(String vtMid) {
        VideoApi.getInstance()
              .getVideoInfo(vtMid, new NetworkCallback<VideoInfo>() {
                  @Override
                  public void onSuccess(BaseResponse<VideoInfo> response, String msg) {
                      // Stored even when the view has detached, so later setPosition and
                      // onBackPressed calls can use it.
                      videoInfo = response.vdata;
                      if (view != null && view.isViewAttached()) {
                          view.onVideoChanged(response.vdata);
                      }
                  }

                  @Override
                  public void onError(Throwable th) {
                      // Failures map to three callbacks: no network calls release, a message
                      // containing "下架" calls onPlayerReady, and any other error calls
                      // onPageChanged.
                      if (view != null && view.isViewAttached()) {
                          if (!SystemUtils.isNetworkAvailable(view.getHostActivity())) {
                              view.release();
                          } else {
                              if (th.getMessage() != null && th.getMessage().contains("下架")) {
                                  view.onPlayerReady();
                              } else {
                                  view.onPageChanged();
                              }
                          }
                      }
                  }
              });
    }

    @Override
    public void setPosition(int currentPosition) {
        // Skipped until a video is known; otherwise the position is sent with vtMid to
        // getVideoPage.
        if (videoInfo != null) {
            VideoApi.getInstance()
                  .getVideoPage(videoInfo.getVtMid(), currentPosition,
                        new NetworkCallback<String>() {
                            @Override
                            public void onSuccess(BaseResponse<String> response, String msg) {

                            }

                            @Override
                            public void onError(Throwable th) {

                            }
                        });
        }
    }

    @Override
    public void onBackPressed() {
        // Calls shareVideo with the current vtMid, but only once a video is loaded.
        if (videoInfo != null) {
            VideoApi.getInstance()
                  .shareVideo(videoInfo.getVtMid(), new NetworkCallback<String>() {
                      @Override
                      public void onSuccess(BaseResponse<String> response, String msg) {

                      }

                      @Override
                      public void onError(Throwable th) {

                      }
                  });
        }
    }


    @Override
    public DetailContract.DetailPresenter getView() {
        return view;
    }
}
