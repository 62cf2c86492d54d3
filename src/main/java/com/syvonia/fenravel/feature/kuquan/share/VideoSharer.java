/*
 * Builds and shows a share sheet for one video; in share mode 1 it uses the channel link and
 * texts, in every other mode the general ones. share2 first asks VideoApi for a share id when the
 * user is logged in, then hands control to shareVideo with that id or an empty one, so the picker
 * opens after the request answers or fails. The activity, video and listener fields are read at
 * callback time, so release() silences any pending share. Only the picker's start event reaches
 * ShareListener.
 */
package com.syvonia.fenravel.feature.kuquan.share;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.utils.SharePickerDialog;

public class VideoSharer {
    private Activity activity;
    private VideoInfo videoInfo;
    private ShareListener listener;
    /**
     * Overwritten by the constructor; the field initializer only matters before construction
     * finishes.
     */
    private String baseUrl = AppConfig.SHARE_URL;
    //1分享到频道
    private int shareType = 2;

    /**
     * Any shareType other than 1 takes the general share link and the general title and
     * description in shareVideo.
     */
    public VideoSharer(Activity activity, int shareType, VideoInfo videoInfo, ShareListener listener) {
        this.activity = activity;
        this.videoInfo = videoInfo;
        this.shareType = shareType;
        if (this.shareType == 1){
            baseUrl = AppConfig.CHANNEL_SHARE_URL;
        }else {
            baseUrl = AppConfig.SHARE_URL;
        }
        this.listener = listener;
    }

    /**
     * Must be called before release(), since requestShareMid reads videoInfo.getVtMid() right
     * away.
     */
    public void share2() {
        requestShareMid();
    }

    /**
     * Nulls the fields, not the callbacks: a later network answer reaches shareVideo with a null
     * activity and shows nothing, and picker callbacks see a null listener.
     */
    public void release() {
        listener = null;
        activity = null;
        videoInfo = null;
    }

    /**
     * Logged-out users, failed requests and empty replies all end in shareVideo with an empty mid,
     * which gives a link without the shareMid parameter.
     */
    private void requestShareMid() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            VideoApi.getInstance().likeVideo(videoInfo.getVtMid(), new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String data) {
                    // The id is read from response.vdata, not from the data argument.
                    String shareMid = response.vdata;
                    if (!TextUtils.isEmpty(shareMid)) {
                        shareVideo(activity, videoInfo, shareMid);
                    } else {
                        shareVideo(activity, videoInfo, "");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    shareVideo(activity, videoInfo, "");
                }
            });
        } else {
            shareVideo(activity, videoInfo, "");
        }
    }

    private void shareVideo(@Nullable final Activity activity, @NonNull final VideoInfo videoInfo, @NonNull String mid) {
        // A destroyed or released activity cannot host the dialog, so the share is silently
        // dropped.
        if (activity != null && !activity.isDestroyed()) {
            // With mid "m1" the link is baseUrl + vtMid + "&shareMid=m1"; with an empty mid it is
            // baseUrl + vtMid.
            String s = TextUtils.isEmpty(mid) ? baseUrl + videoInfo.getVtMid() : baseUrl + videoInfo.getVtMid() + "&shareMid=" + mid;
            final UMVideo video = new UMVideo(s);
            video.setThumb(new UMImage(activity, R.drawable.share_logo));
            if (shareType == 1){
                video.setTitle(activity.getResources().getString(R.string.share_channel_title));
                video.setDescription(activity.getResources().getString(R.string.share_channel_sub_title));
            }else {
                // An empty nickname is replaced by a fixed fallback name between the two title
                // strings.
                video.setTitle(activity.getResources().getString(R.string.general_title) + (!TextUtils.isEmpty(videoInfo.getuNikeName()) ? videoInfo.getuNikeName() : "小酷电") + activity.getResources().getString(R.string.general_title2));
                video.setDescription(activity.getResources().getString(R.string.general_description));
            }
            SharePickerDialog.create(activity).setMediaObject(video).setShareListener(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // Null once release() has run, so a late start event is ignored.
                    if (listener != null) {
                        listener.onShareStart(videoInfo);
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
            }).setExtraClickListener(view -> {
                // Rewrites the description on the same video object the picker holds, then shares
                // straight to SHARE_MEDIA.SINA with no listener, so onShareStart is not fired for
                // this path.
                if (shareType == 1){
                    video.setDescription(activity.getString(R.string.share_channel_sub_title));
                }else {
                    video.setDescription(String.format(activity.getString(R.string.template_share_sina), videoInfo.getVtTitle()));
                }
                new ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(video)
                        .share();
            }).show();
        }
    }

    /**
     * Receives the video when the picker reports that sharing started.
     */
    public interface ShareListener {
        void onShareStart(VideoInfo videoInfo);
    }
}
