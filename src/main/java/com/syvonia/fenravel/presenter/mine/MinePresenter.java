/*
 * Backs the personal page. Each UI-facing call reads local prefs, the media database, the
 * clipboard or a network API, then hands the result to the held `view` callback object. showPlayer
 * builds a short ringtone strip that always ends with two fixed entries, and showTitle fetches the
 * three profile counters and formats them. showFavorite starts a clipboard link grab on
 * ReptileFetchTask with this object as the listener, so the outcome comes back through
 * onEntityFetched or onFetchFailed; a failure also sends an analytics event for its platform.
 * showMultimedia casts the constructor's context to Activity, so that context must be an Activity.
 */
package com.syvonia.fenravel.presenter.mine;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.syvonia.accessibility.activity.PermissionCheckActivity2;
import com.syvonia.fenravel.activity.mine.NewLocalVideoActivity;
import com.syvonia.fenravel.activity.mine.SettingActivity;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.AppSettings;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.entity.homepage.HomePageInfo;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.media.multimedia.MultimediaContract;
import com.syvonia.fenravel.network.api2.HomeApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.service.download.diy.ReptileFetchTask;
import com.syvonia.fenravel.utils.Logger2;
import com.syvonia.fenravel.utils.StringUtils;
import com.syvonia.fenravel.utils.SystemUtils;
import com.syvonia.log.event.EventLogger2;

import java.util.List;

/**
 * 我的页面控制器
 */

public class MinePresenter implements MultimediaContract.MultimediaView, ReptileFetchTask.ReptileListener {

    private static final String TAG = "MinePresenter";

    private Context context;
    /**
     * Callback target for every result produced here, including the outcome of the grab task.
     */
    private MultimediaContract.MultimediaPresenter view;

    /**
     * Platform codes that ReptileFetchTask can pass to onFetchFailed; reportGrabError maps each
     * one to its own analytics event id.
     */
    private static final int GRAB_DOUYIN = 1; // 抖音
    private static final int GRAB_KUAISHOU = 2; // 快手
    private static final int GRAB_WEISHI = 3; // 微视
    private static final int GRAB_MIAOPAI = 4; // 秒拍
    private static final int GRAB_XIAOKAXIU = 5; // 小咖秀
    private static final int GRAB_MEIPAI = 6; // 美拍
    private static final int GRAB_BOBO = 7; // 波波视频
    private static final int GRAB_HUOSHAN = 8; // 火山小视频

    /**
     * showMultimedia casts context to Activity, so a non-Activity context makes that call throw
     * ClassCastException.
     */
    public MinePresenter(Context context, MultimediaContract.MultimediaPresenter view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void showLoading() {
        // Sends the stored user info to the view synchronously; no request is made.
        view.onUserLoaded(UserPrefs.getInstance().getUserInfo());
    }

    @Override
    public void hideLoading() {
        view.onPermissionChecked(PermissionCheckActivity2.Checker.checkPermissions(context));
    }

    @Override
    public void showPlayer() {
        // 获取铃声的媒体列表
        String ringId = AppSettings.getRingId();
        // The list is changed in place below, with an add at index 0 and adds at the end, so the
        // DAO must return a mutable list.
        List<MultimediaInfo> data = MediaDao.getInstance().loadMediaList(ringId);

        // 如果是空的 则插入一个空白占位用来标记
        if(data.isEmpty()) {
            // Type 1 marks an empty ringtone list, so the view still gets a first slot.
            MultimediaInfo info = new MultimediaInfo();
            info.setType(1);
            data.add(0, info);
        } else {
            // 如果列表过长 只取前四个
            if (data.size() > 4)
                data = data.subList(0, 4);
        }

        // 末尾追加两个固定条目
        MultimediaInfo info = new MultimediaInfo();
        // Types 2 and 3 are always appended last. Example: 7 stored items give the first 4 plus
        // these two, 6 entries in all; no stored items give [type 1, type 2, type 3]. Adding to a
        // subList view also writes into the backing list.
        info.setType(2);
        data.add(info);

        MultimediaInfo works = new MultimediaInfo();
        works.setType(3);
        data.add(works);

        view.setMultimediaList(data);
    }

    @Override
    public void showTitle(String data) {
        // Fetches home-page stats for the id in data. On success the like, call and works counts
        // are formatted and sent to onCommentSubmit in that order; errors are ignored, so the view
        // keeps what it already shows.
        HomeApi.getInstance().getHomePage(data, new NetworkCallback<HomePageInfo>() {
            @Override
            public void onSuccess(BaseResponse<HomePageInfo> result, String requestId) {
                HomePageInfo vdata = result.vdata;
                view.onCommentSubmit(formatCount(vdata.getUisVtCountLike()),
                        formatCount(vdata.getUisVtCountCall()), formatCount(vdata.getUisVtCountWorks()));
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void showMultimedia(MultimediaInfo data) {
        // 播放多媒体
        VideoPreviewAvtivity.startPreview((Activity) context, data,
                false, "");
    }

    @Override
    public void hidePlayer() {
        NewLocalVideoActivity.start(context);
        EventLogger2.logEvent(context, "my_local_video");
    }

    @Override
    public void showFavorite() {
        // 尝试获取剪切板
        String text = SystemUtils.getClipboardText();
        if (TextUtils.isEmpty(text)
                || !(text.contains("http://") || text.contains("https://"))) {
            view.onShareClick();
            EventLogger2.logEvent(context, "grab_video_in_none");
            return;
        }
        // Without a network the call ends silently: no view callback, no task and no event.
        if (!SystemUtils.isNetworkAvailable(context)) {
            return;
        }
        // The view is told before the task starts. The whole clipboard text, not just the link
        // part, goes to the task, which answers through this listener.
        view.onCommentClick();
        ReptileFetchTask task = new ReptileFetchTask(this);
        task.execute(text);
        EventLogger2.logEvent(context, "grab_video_in");
    }

    @Override
    public void showShare() {
        view.onPageHide();
    }

    @Override
    public void showComments() {
        SettingActivity.start(context);
    }

    // 格式化计数
    private String formatCount(String origin) {
        // Values below 10000 return the original string unchanged. From 10000 up, the result is
        // StringUtils.formatTenThousand(count) with a w suffix, so 25000 becomes
        // formatTenThousand(25000) + "w". Empty or null input keeps count at 0 and returns the
        // input itself. Text that is not an integer makes Integer.parseInt throw
        // NumberFormatException, and it is not caught here.
        int count = 0;
        if (!TextUtils.isEmpty(origin))
            count = Integer.parseInt(origin);
        if (count >= 10000)
            return StringUtils.formatTenThousand(count) + "w";
        return origin;
    }

    @Override
    public void onEntityFetched(ReptilianEntity entity) {
        view.onReptilianLoaded(entity);
    }

    @Override
    public void onFetchFailed(int type) {
        // A null entity tells the view the grab ended without a result, and onPageShow runs before
        // analytics. The generic grab_video_fail event is sent for every failure, whether or not a
        // platform event is also sent.
        view.onReptilianLoaded(null);
        view.onPageShow();

        reportGrabError(type);
        EventLogger2.logEvent(context, "grab_video_fail");
        Logger2.error2(TAG, "grab video failed, type " + type);
    }

    private void reportGrabError(int type) {
        // Type -1 gets no platform event. Any code outside 1 to 8 leaves eventId empty, so only
        // the caller's generic event is recorded.
        if (type == -1) return;
        String eventId = "";
        switch (type) {
            case GRAB_DOUYIN:
                eventId = "grab_video_douyin_err";
                break;
            case GRAB_KUAISHOU:
                eventId = "grab_video_kuaishou_err";
                break;
            case GRAB_WEISHI:
                eventId = "grab_video_weishi_err";
                break;
            case GRAB_MIAOPAI:
                eventId = "grab_video_miaopai_err";
                break;
            case GRAB_XIAOKAXIU:
                eventId = "grab_video_xiaokaxiu_err";
                break;
            case GRAB_MEIPAI:
                eventId = "grab_video_meipai_err";
                break;
            case GRAB_BOBO:
                eventId = "grab_video_bobo_err";
                break;
            case GRAB_HUOSHAN:
                eventId = "grab_video_huoshan_err";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId))
            MobclickAgent.onEvent(context, eventId);
    }

}
