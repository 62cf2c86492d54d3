/*
 * Builds and shows a share dialog for a video and turns user actions into batched behaviour
 * reports sent to VideoApi. showDetail and showVideoItem store the current video and its share
 * source, then, when logged in, ask the server for a share id before calling showShareDialog. The
 * share-start callback onStart uses that stored video and source to count the share, report it
 * once and log an analytics event. showFavoriteState and showProgress build up per-video state in
 * three maps, which showLoading and hideLoading later send as JSON batches. Subclasses provide the
 * view through getView.
 */
package com.syvonia.fenravel.presenter.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.ContactBehaviorDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.detail.BehaviorInfo;
import com.syvonia.fenravel.entity.event.LikeEvent;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.media.detail.DetailContract;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.SharePickerDialog;
import com.syvonia.log.event.EventLogger2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseVideoPresenter implements
        UMShareListener, DetailContract.DetailView {

    private VideoInfo currentVideo;
    protected boolean likeSyncing = false;

    /**
     * Picks the analytics event in onStart: showDetail sets 1, which logs "share_call";
     * showVideoItem stores its fromSource, where 2 logs "video_set_share" and any other value logs
     * nothing.
     */
    private int shareSource = 1;

    /**
     * Per-video counters keyed by vtMid. showProgress fills the first map with progress 1 and the
     * second with progress 2, and hideLoading sends both together in one batch.
     */
    private Map<String, BehaviorInfo> likeBehaviors = new HashMap<>();
    private Map<String, BehaviorInfo> playBehaviors = new HashMap<>();

    /**
     * Counts showFavoriteState calls per vtMid; showLoading only looks at whether the count is
     * odd.
     */
    private Map<String, Integer> likeCounts = new HashMap<>();

    protected BaseVideoPresenter() {
    }

    private OnShareListener shareListener;

    public void setOnShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onDetach() {
    }

    /**
     * Opens the share dialog for a video with share source 1. When logged in, the dialog waits for
     * the likeVideo response so its URL can carry the returned share id; a failed call or an empty
     * id still opens the dialog without one.
     */
    @Override
    public void showDetail(VideoInfo video) {
        currentVideo = video;
        shareSource = 1;
        if (UserPrefs.getInstance().isLoggedIn()) {
            VideoApi.getInstance().likeVideo(currentVideo.getVtMid(), new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String errorMsg) {
                    String shareUId = response.vdata;
                    if (!TextUtils.isEmpty(shareUId)) {
                        showShareDialog(shareUId);
                    } else {
                        showShareDialog("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    showShareDialog("");
                }
            });
        } else {
            showShareDialog("");
        }
    }

    /**
     * Same flow as showDetail, except the caller's fromSource is stored so that onStart logs the
     * matching event.
     */
    @Override
    public void showVideoItem(VideoInfo video, int fromSource) {
        currentVideo = video;
        shareSource = fromSource;
        if (UserPrefs.getInstance().isLoggedIn()) {
            VideoApi.getInstance().likeVideo(currentVideo.getVtMid(), new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String errorMsg) {
                    String shareUId = response.vdata;
                    if (!TextUtils.isEmpty(shareUId)) {
                        showShareDialog(shareUId);
                    } else {
                        showShareDialog("");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    showShareDialog("");
                }
            });
        } else {
            showShareDialog("");
        }
    }

    /**
     * Does nothing once the view is gone or detached, because the dialog needs the host activity.
     * Otherwise it builds a UMVideo with a fixed thumbnail, title and subtitle and shows the
     * picker with this class as the share listener.
     */
    private void showShareDialog(String shareMid) {
        if (null == getView() || !getView().isViewAttached()) {
            return;
        }

        String url;
        if (!TextUtils.isEmpty(shareMid)) {
            // The share id is appended only when present; for example, vtMid "v9" with share id
            // "u3" gives CHANNEL_SHARE_URL + "v9&shareMid=u3".
            url = AppConfig.CHANNEL_SHARE_URL + currentVideo.getVtMid() + "&shareMid=" + shareMid;
        } else {
            url = AppConfig.CHANNEL_SHARE_URL + currentVideo.getVtMid();
        }

        final UMVideo video = new UMVideo(url);

        final Activity activity = getView().getHostActivity();

        final Context applicationContext = activity.getApplicationContext();
        video.setThumb(new UMImage(applicationContext, R.drawable.share_logo));

        video.setTitle(applicationContext.getResources().getString(R.string.share_channel_title));
        video.setDescription(applicationContext.getResources().getString(R.string.share_channel_sub_title));

        // The extra button overwrites the description on the same UMVideo with the Sina template
        // and the video title, then shares straight to Sina. Any later share from this dialog
        // therefore carries that new description.
        SharePickerDialog.create(activity).setMediaObject(video).setShareListener(this)
                .setExtraClickListener(v -> {
                    video.setDescription(String.format(applicationContext.getString(R.string.template_share_sina), currentVideo.getVtTitle()));
                    new ShareAction(activity)
                            .setPlatform(SHARE_MEDIA.SINA).withMedia(video).share();
                }).show();
    }

    @Override
    public void showError(String vtMid) {
        reportBehavior(vtMid, 1);
    }

    @Override
    public void showTitle(String vtMid) {
        reportBehavior(vtMid, 2);
    }

    @Override
    public void showCover(String vtMid) {
        reportBehavior(vtMid, 3);
    }

    /**
     * Fire-and-forget report: both callbacks are empty, so failures are dropped. Types used here
     * are 1 from showError, 2 from showTitle, 3 from showCover and 4 from onStart.
     */
    private void reportBehavior(String vtMid, int type) {
        Map<String, Object> params = new HashMap<>(2);
        params.put("vtMid", vtMid);
        params.put("type", type);
        VideoApi.getInstance().submitVideo(params, new NetworkCallback<String>() {
            @Override
            public void onSuccess(BaseResponse<String> response, String errorMsg) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * The favorite flag is ignored; each call only adds one to the vtMid's toggle count. For
     * example, three calls leave 3, which is odd, so showLoading will sync that video.
     */
    @Override
    public void showFavoriteState(String vtMid, boolean favorite) {
        Integer value = likeCounts.get(vtMid);
        int likeValue = 1;
        if (value != null) {
            likeValue = value + 1;
        }
        likeCounts.put(vtMid, likeValue);
    }

    @Override
    public void showLoading() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            List<BehaviorInfo> infos = new ArrayList<>();
            Set<Map.Entry<String, Integer>> entries = likeCounts.entrySet();
            for (Map.Entry<String, Integer> entry : entries) {
                // an odd number of toggles means the like state changed
                if (entry.getValue() % 2 != 0) {
                    String vtMid = entry.getKey();
                    BehaviorInfo info = new BehaviorInfo();
                    info.setVtMid(vtMid);
                    // The state sent is the liked flag currently stored in ContactBehaviorDao, not
                    // one worked out from the toggle count.
                    info.setLikeState(ContactBehaviorDao.getInstance().isLiked(vtMid));
                    infos.add(info);
                }
            }
            if (infos.size() > 0) {
                likeSyncing = true;
                String data = new Gson().toJson(infos);
                VideoApi.getInstance().getVideoUrl(data, new NetworkCallback<String>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response, String errorMsg) {
                        // A LikeEvent with the same list is posted only after the server accepts
                        // the batch; on error nothing is posted.
                        EventBus.getDefault().post(new LikeEvent(infos));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }
        }
    }

    /**
     * Increments a per-video counter; a second call with progress 1 for "v9" raises that entry's
     * count from 1 to 2. Any progress other than 1 or 2 is ignored.
     */
    @Override
    public void showProgress(String vtMid, int progress) {
        if (progress == 1) {
            BehaviorInfo info = likeBehaviors.get(vtMid);
            if (info == null) {
                info = new BehaviorInfo();
            }
            info.setVtMid(vtMid);
            info.setType(1);
            info.setCount(info.getCount() + 1);
            likeBehaviors.put(vtMid, info);
        } else if (progress == 2) {
            BehaviorInfo info = playBehaviors.get(vtMid);
            if (info == null) {
                info = new BehaviorInfo();
            }
            info.setVtMid(vtMid);
            info.setType(2);
            info.setCount(info.getCount() + 1);
            playBehaviors.put(vtMid, info);
        }
    }

    /**
     * When logged in, every entry in both counter maps is marked in ContactBehaviorDao and the
     * combined list is sent as one JSON batch. The request is skipped only when both maps are
     * empty.
     */
    @Override
    public void hideLoading() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            List<BehaviorInfo> infos = new ArrayList<>();
            Set<Map.Entry<String, BehaviorInfo>> entries = likeBehaviors.entrySet();
            for (Map.Entry<String, BehaviorInfo> entry : entries) {
                BehaviorInfo value = entry.getValue();
                infos.add(value);
                // Entries from the first map are marked with addBehaviorPlay and entries from the
                // second with addBehaviorSet. MultiPageVideoPresenter.onVideoSelected checks
                // isBehaviorSet so that it stops counting a video once this mark exists.
                ContactBehaviorDao.getInstance().addBehaviorPlay(value.getVtMid());
            }
            entries = playBehaviors.entrySet();
            for (Map.Entry<String, BehaviorInfo> entry : entries) {
                BehaviorInfo value = entry.getValue();
                infos.add(value);
                ContactBehaviorDao.getInstance().addBehaviorSet(value.getVtMid());
            }
            if (infos.size() > 0) {
                String data = new Gson().toJson(infos);
                VideoApi.getInstance().getVideoComments(data, new NetworkCallback<String>() {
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
     * Runs when a share starts, only for a logged-in user with a current video. It raises the
     * local share count and tells the listener, reports type 4 only the first time
     * ContactBehaviorDao has no share mark for the vtMid, and logs the event chosen by
     * shareSource.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (UserPrefs.getInstance().isLoggedIn()) {
            if (currentVideo != null) {
                String vtMid = currentVideo.getVtMid();
                currentVideo.setVtCountShare(currentVideo.getVtCountShare() + 1);
                if (shareListener != null) {
                    shareListener.onVideoShared(currentVideo);
                }
                if (!TextUtils.isEmpty(vtMid)) {
                    if (!ContactBehaviorDao.getInstance().isBehaviorShare(vtMid)) {
                        ContactBehaviorDao.getInstance().addBehaviorShare(vtMid);
                        reportBehavior(vtMid, 4);
                    }
                }
                if (shareSource == 1) {
                    EventLogger2.onEvent(getView().getHostActivity(), "all_share", "share_call");
                } else if (shareSource == 2) {
                    EventLogger2.onEvent(getView().getHostActivity(), "all_share", "video_set_share");
                }
            }
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
    }

    /**
     * Supplies the view whose host activity the share dialog and event logging use;
     * showShareDialog checks it for null and attachment first.
     */
    public abstract DetailContract.DetailPresenter getView();

    public interface OnShareListener {
        void onVideoShared(VideoInfo video);
    }
}
