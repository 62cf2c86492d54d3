/*
 * Shows a full-screen preview of a call video inside a mock incoming-call layout, and lets the
 * user share the video or set it as the ring. Playback runs through the shared VideoPreviewPlayer
 * and starts on the first window focus, from the local file if there is one or else from the
 * remote URL through the video cache proxy. Setting the ring either sends the user to the
 * permission check or starts local extraction or a download. Those results come back as EventBus
 * events, accepted only between onStart and onStop and only when they match this video. Each
 * result updates the progress view and the ring button.
 */
package com.syvonia.fenravel.activity.videopreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.PreCacheModuleInitialization;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.syvonia.accessibility.activity.PermissionCheckActivity;
import com.syvonia.accessibility.page.GuideState;
import com.syvonia.accessibility.util.AccessibilityPrefs;
import com.syvonia.fenravel.AppContext;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.diy.LocalVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.media.DownEvent;
import com.syvonia.fenravel.entity.media.DownStatus;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.media.VideoInfo;
import com.syvonia.fenravel.network.api2.VideoApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.plugin.videoplayer.KuVideoPreviewView;
import com.syvonia.fenravel.plugin.videoplayer.VideoPreviewPlayer;
import com.syvonia.fenravel.service.download.diy.LocalVideoExtractTask;
import com.syvonia.fenravel.utils.SharePickerDialog;
import com.syvonia.fenravel.utils.VideoDownloader;
import com.syvonia.fenravel.widget.ProgressView;
import com.syvonia.uicomponents.call.dialog.TipDialog;
import com.syvonia.uicomponents.call.smooth.SmoothLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Serves as its own share listener and as the listener for the call layout's accept, refuse,
 * switch-to-text and share actions.
 */
public class VideoPreviewAvtivity extends BaseActivity implements UMShareListener, SmoothLayout.CallOperateListener {
    private static final String TAG = VideoPreviewAvtivity.class.getSimpleName();

    @BindView(R.id.preview_video)
    KuVideoPreviewView activityAideopreviewKuvideo;
    @BindView(R.id.preview_name)
    TextView activityAideopreviewName;
    @BindView(R.id.preview_operate)
    SmoothLayout operate;
    @BindView(R.id.iv_exit)
    ImageView mExitBtn;
    @BindView(R.id.set_ring_TV)
    TextView mRingTV;
    @BindView(R.id.toastView)
    ProgressView progressView;

    private PowerManager.WakeLock wakeLock;
    /**
     * sourceLoaded makes playback load only once. exclusive comes from the intent and chooses the
     * analytics labels and the share text.
     */
    private boolean sourceLoaded, exclusive;
    private String contactName;
    private MultimediaInfo multimediaInfo;

    /**
     * The three extras are read back in onCreate under the same keys. The activity type is needed
     * for overridePendingTransition, whose open animation pairs with the close animation in
     * finish.
     */
    public static void startPreview(Activity context, MultimediaInfo multimediaInfo, boolean exclusive, String contactName) {
        MobclickAgent.onEvent(context, exclusive ? "custom_video_preview" : "video_set_preview");
        Intent intent = new Intent(context, VideoPreviewAvtivity.class);
        intent.putExtra("video", multimediaInfo);
        intent.putExtra("exclusive", exclusive);
        intent.putExtra("contactName", contactName);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_preview_open, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is a shared singleton: it is resumed here, paused in onPause and stopped in
        // onDestroy, so it follows this screen's lifecycle.
        VideoPreviewPlayer.getInstance().start();
        // Keep the screen on while the preview is visible
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A new lock is created on each resume and released in onPause.
            this.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
            this.wakeLock.acquire();
        }
        // 4 is the code downloadVideo passes to the permission check. Resetting it to -1 means the
        // retry of downloadVideo happens only once for each such return.
        if (GuideState.sourceType == 4) {
            GuideState.sourceType = -1;
            downloadVideo(multimediaInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPreviewPlayer.getInstance().pause();
        if (this.wakeLock != null)
            this.wakeLock.release();
    }

    @Override
    public int getStatusBarViewId() {
        return R.id.status_padding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aideopreview);
        ButterKnife.bind(this);

        applyTransparentStatusBar();

        // These keys must match those written in startPreview.
        multimediaInfo = getIntent().getParcelableExtra("video");
        exclusive = getIntent().getBooleanExtra("exclusive", false);
        contactName = getIntent().getStringExtra("contactName");

        // The native player libraries are loaded here, before onWindowFocusChanged starts any
        // playback.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        setupViews();
        updateRingButton();
        // The click listener is attached only in this delayed task, so taps on the set-ring button
        // do nothing for the first 1500 ms.
        handler.postDelayed(() -> {
            mRingTV.setVisibility(View.VISIBLE);
            mRingTV.setOnClickListener(view -> downloadVideo(multimediaInfo));
        }, 1500);
        progressView.setType(2);
    }

    /**
     * When the stored ring id equals this video's id, the button is disabled with the "current"
     * label. The event handlers set the same two states on success.
     */
    private void updateRingButton() {
        if (AppSettings.getRingId().equals(multimediaInfo.getMultimediaId())) {
            mRingTV.setEnabled(false);
            mRingTV.setText(R.string.btn_ring_current);
        } else {
            mRingTV.setEnabled(true);
            mRingTV.setText(R.string.btn_ring_set);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events posted while the activity is stopped are not received, so a result that arrives
        // then leaves the progress view unchanged.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPreviewPlayer.getInstance().stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can change many times, for example when a dialog opens; the flag makes the source
        // load only on the first gain of focus.
        if (!sourceLoaded && multimediaInfo != null) {
            sourceLoaded = true;
            // With no local path, the remote URL is streamed through the cache proxy and the view
            // is sized from the stored width and height. Otherwise the local file is played and
            // measured directly.
            if (TextUtils.isEmpty(multimediaInfo.getVideoPath())) {
                String proxyUrl = PreCacheModuleInitialization.getProxy(AppContext.getInstance()).getProxyUrl(multimediaInfo.getVideoUrl());
                activityAideopreviewKuvideo.playVideo(proxyUrl);
                activityAideopreviewKuvideo.adjustLayoutForSize(multimediaInfo.getVideoUrl(),
                        multimediaInfo.getVideoWide(), multimediaInfo.getVideoHigh());
            } else {
                activityAideopreviewKuvideo.playVideo(multimediaInfo.getVideoPath());
                activityAideopreviewKuvideo.adjustLayoutForVideo(multimediaInfo.getVideoPath());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_preview_close);
    }

    private void setupViews() {
        operate.setOnCallOperateListener(this);
        if (multimediaInfo != null) {
            // The cover follows the same preference as the video: the local picture path first,
            // then the remote picture URL.
            if (TextUtils.isEmpty(multimediaInfo.getPicturePath())) {
                activityAideopreviewKuvideo.loadCoverWithPlaceholder(multimediaInfo.getPictureUrl(),
                        multimediaInfo.getVideoWide(), multimediaInfo.getVideoHigh());
            } else {
                activityAideopreviewKuvideo.loadCoverWithPlaceholder(multimediaInfo.getPicturePath(),
                        multimediaInfo.getVideoWide(), multimediaInfo.getVideoHigh());
            }

            if (!TextUtils.isEmpty(multimediaInfo.getCallName())) {
                activityAideopreviewName.setText(multimediaInfo.getCallName());
            }

            // The logo and guide animation follow multimediaInfo.isExclusive(), while sharing and
            // analytics follow the intent's exclusive extra.
            if (multimediaInfo.isExclusive()) {
                operate.getLogo().setImageResource(R.drawable.ring_exclusive_logo);
                AbstractDraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res:///" + R.drawable.call_guide_exclusive))
                        .build();
                operate.getGuide().setController(mDraweeController1);
            } else {
                operate.getLogo().setImageResource(R.drawable.ring_logo);
                AbstractDraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true)
                        .setUri(Uri.parse("res:///" + R.drawable.call_guide_general))
                        .build();
                operate.getGuide().setController(mDraweeController1);
            }
        }

        mExitBtn.setOnClickListener(view -> finish());
    }

    @Override
    public void onCallAccept() {
        finish();
    }

    @Override
    public void onCallRefuse() {
        finish();
    }

    @Override
    public void onSwitchToText() {
    }

    @Override
    public void onSharing() {
        requestShareMid();
    }

    /**
     * A video with no remote URL is shared under a fixed id instead of its own. Both the likeVideo
     * request and the share URL use this method, so they always agree.
     */
    private String getShareMultimediaId() {
        if (TextUtils.isEmpty(multimediaInfo.getVideoUrl())) {
            return "244723298112374017";
        }
        return multimediaInfo.getMultimediaId();
    }

    /**
     * Only logged-in users request a share mid. Logged-out users, an empty vdata and a request
     * error all fall back to "", which gives a share URL without the shareMid parameter. The mid
     * is read from response.vdata, not from the data argument.
     */
    private void requestShareMid() {
        if (UserPrefs.getInstance().isLoggedIn()) {
            VideoApi.getInstance().likeVideo(getShareMultimediaId(), new NetworkCallback<String>() {
                @Override
                public void onSuccess(BaseResponse<String> response, String data) {
                    String vdata = response.vdata;
                    if (!TextUtils.isEmpty(vdata)) {
                        shareVideo(vdata);
                    } else {
                        shareVideo("");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    shareVideo("");
                }
            });
        } else {
            shareVideo("");
        }
    }

    private void shareVideo(String shareMid) {
        // The network callback can arrive after the screen is gone; in that case no dialog is
        // shown.
        if (!isDestroyed()) {
            // Example: exclusive with contactName "Ann" gives "@Ann" followed by exclusive_title.
            // When not exclusive, the title is general_title, then the uploader's nickname or a
            // fixed fallback when it is empty, then general_title2.
            String shareTitle = exclusive ? ("@" + contactName + getResources().getString(R.string.exclusive_title)) :
                    (getResources().getString(R.string.general_title) +
                            (TextUtils.isEmpty(multimediaInfo.getUserNickname()) ? "小酷电" : multimediaInfo.getUserNickname()) +
                            getResources().getString(R.string.general_title2));
            String shareDescription = exclusive ? getResources().getString(R.string.exclusive_description) :
                            getResources().getString(R.string.general_description);
            String videoUrl;
            // Example: with shareMid "abc" the URL is SHARE_URL + id + "&shareMid=abc". The id is
            // appended directly to SHARE_URL.
            if (!TextUtils.isEmpty(shareMid)) {
                videoUrl = AppConfig.SHARE_URL + getShareMultimediaId() + "&shareMid=" + shareMid;
            } else {
                videoUrl = AppConfig.SHARE_URL + getShareMultimediaId();
            }
            UMVideo video = new UMVideo(videoUrl);
            video.setThumb(new UMImage(this, R.drawable.share_logo));
            video.setTitle(shareTitle);
            video.setDescription(shareDescription);
            SharePickerDialog.create(this)
                    .setMediaObject(video)
                    .setShareListener(this)
                    .setExtraClickListener((view) -> {
                        // This overwrites the description on the same UMVideo the dialog holds, so
                        // any later share from this dialog also carries the Sina template text.
                        video.setDescription(String.format(getString(R.string.template_share_sina), multimediaInfo.getAudioName()));
                        new ShareAction(this)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .withMedia(video)
                                .share();
                    })
                    .show();
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Called when a share starts. The "all_share" event gets a label that tells exclusive
        // previews from general ones.
        if (exclusive) {
            MobclickAgent.onEvent(this, "all_share", "f_preview_share");
        } else {
            MobclickAgent.onEvent(this, "all_share", "g_preview_share");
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
     * The parameter shadows the field. If the accessibility service has not had its first start,
     * the user is sent to the permission check with code 4, which onResume picks up on return, and
     * both guide steps are marked shown. Otherwise local extraction starts and its outcome comes
     * back as PublishSetEvent; a video with no local path is downloaded, its outcome a DownEvent.
     */
    private void downloadVideo(MultimediaInfo multimediaInfo) {
        // Setting is blocked until the accessibility service has had its first start; in that case
        // no progress state is shown.
        if (!AccessibilityPrefs.isServiceFirstStart(this)) {
            PermissionCheckActivity.start(this, 4);
            AppSettings.markSetGuideShown(this);
            AppSettings.markSetGuideStep2Shown(this);
        } else if (TextUtils.isEmpty(multimediaInfo.getVideoPath())) {
            // 远程视频（只有地址）：交给下载服务，下载完成后由它设为来电铃声，进度见onDownEvent
            progressView.setState(ProgressView.State.running);
            VideoInfo video = new VideoInfo();
            video.setVtMid(multimediaInfo.getMultimediaId());
            video.setVtTitle(multimediaInfo.getSongName());
            video.setVtSongArtist(multimediaInfo.getSinger());
            video.setVtOssKeyVideo(multimediaInfo.getVideoUrl());
            video.setVtOssKeyAudio(multimediaInfo.getAudioUrl());
            video.setVtOssKeyCover(multimediaInfo.getPictureUrl());
            // A false return means the download was not started, so failure is shown at once.
            // Otherwise the outcome arrives later through onDownEvent.
            if (!VideoDownloader.download(video)) {
                progressView.setState(ProgressView.State.failure);
            }
        } else {
            progressView.setState(ProgressView.State.running);
            LocalVideo localVideo = new LocalVideo();
            localVideo.setMultimediaId(multimediaInfo.getMultimediaId());
            localVideo.setTitle(multimediaInfo.getSongName());
            localVideo.setVideoUrl(multimediaInfo.getVideoPath());
            LocalVideoExtractTask extractTask = new LocalVideoExtractTask(localVideo);
            // Running on the thread pool executor keeps the extraction from queuing behind other
            // AsyncTasks on the default serial executor.
            extractTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            MobclickAgent.onEvent(this, "local_video_set");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PublishSetEvent event) {
        // Events are matched by local path, the same value given to LocalVideo.setVideoUrl, so
        // results for other videos are ignored.
        if (multimediaInfo == null || event == null || !TextUtils.equals(event.getVideoUrl(), multimediaInfo.getVideoPath()))
            return;
        // Progress statuses keep the spinner running, the two success statuses mark this video as
        // the current ring, and every failure status, including an oversize file, shows failure.
        // Any other status changes nothing.
        switch (event.getStatus()) {
            case SET_PROGRESS:
            case COVER_EXTRACT_PROGRESS:
            case UPLOAD_COVER_PROGRESS:
            case PUBLISH_VIDEO_PROGRESS:
                progressView.setState(ProgressView.State.running);
                break;
            case RECORD_SUCCEED:
            case LOCAL_EXTRACT_SUCCEED:
                progressView.setState(ProgressView.State.success);
                if (!isDestroyed()) {
                    mRingTV.setText(R.string.btn_ring_current);
                    mRingTV.setEnabled(false);
                }
                break;
            case COVER_EXTRACT_FAILURE:
            case SET_FAILURE:
            case UPLOAD_FAILURE:
            case RECORD_FAILURE:
            case LOCAL_EXTRACT_FAILURE:
                progressView.setState(ProgressView.State.failure);
                break;
            case FILE_SIZE_EXCEED:
                progressView.setState(ProgressView.State.failure);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownEvent(DownEvent event) {
        // Events are matched by multimedia id, the value passed to setVtMid before the download,
        // because a remote video has no local path to compare.
        if (multimediaInfo == null || !TextUtils.equals(event.getMultimediaId(), multimediaInfo.getMultimediaId())) {
            return;
        }
        // Statuses other than SET and FAILURE are ignored, so the progress view stays in its
        // running state until one of these two arrives.
        if (event.getStatus() == DownStatus.SET) {
            progressView.setState(ProgressView.State.success);
            mRingTV.setText(R.string.btn_ring_current);
            mRingTV.setEnabled(false);
        } else if (event.getStatus() == DownStatus.FAILURE) {
            progressView.setState(ProgressView.State.failure);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK so that share flows which return through an
        // activity result can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A successful return for request code 1 opens a tip dialog whose confirm button
            // starts the permission check with the same code 4 used in downloadVideo.
            if (requestCode == 1) {
                new TipDialog.Builder(this)
                        .setConfirmListener((view) -> PermissionCheckActivity.start(this, 4))
                        .create().show();
            }
        }
    }
}
