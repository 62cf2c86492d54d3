package com.syvonia.fenravel.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.diy.DiyTutorialActivity;
import com.syvonia.fenravel.activity.login.PortraitEditorActivity;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.dao.UserDatabase;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.entity.event.LoginEvent;
import com.syvonia.fenravel.entity.event.TabChangedEvent;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.entity.user.UserInfo;
import com.syvonia.fenravel.media.multimedia.MultimediaContract;
import com.syvonia.fenravel.network.api2.UserApi;
import com.syvonia.fenravel.network.base.BaseResponse;
import com.syvonia.fenravel.network.base.NetworkCallback;
import com.syvonia.fenravel.presenter.mine.MinePresenter;
import com.syvonia.fenravel.service.download.diy.VideoPublishTask;
import com.syvonia.fenravel.utils.CryptoUtils;
import com.syvonia.uicomponents.call.dialog.GrabVideoDialog;
import com.syvonia.uicomponents.call.dialog.LoadingDialog2;
import com.syvonia.uicomponents.call.dialog.PublishErrorDialog;
import com.syvonia.uicomponents.call.dialog.SetRingCompleteDialog;
import com.syvonia.uicomponents.call.dialog.WaitProgressDialog;
import com.syvonia.uicomponents.call.dialog.WriteSettingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * “我的”页：用户头像、昵称和获赞/来电/作品数，当前铃声视频列表，本地视频、抓取视频、设置和修复入口。
 * 数据都经MinePresenter取得，结果回到本类的MultimediaPresenter方法。
 * 抓取视频：剪贴板里的分享链接解析出视频地址后弹出GrabVideoDialog，抓取交给VideoPublishTask
 * （下载、抽音频和封面、设为铃声，勾选发布时再上传发布），结果按PublishSetEvent弹出对应的对话框。
 */
public class NewMineFragment extends Fragment {

    /** 换头像：从相册选图，再裁剪 */
    private static final int REQUEST_PICK_PORTRAIT = 1;
    private static final int REQUEST_CLIP_PORTRAIT = 2;

    private final MinePage page = new MinePage();
    private MultimediaContract.MultimediaView view;

    private ImageView portraitView;
    private TextView nameView;
    private TextView likeCountView;
    private TextView callCountView;
    private TextView worksCountView;
    private LinearLayout ringListLayout;
    private View repairRedPoint;
    /** 正在抓取（或上次抓取）的视频 */
    private GrabVideo grabVideo;
    private WaitProgressDialog waitDialog;
    /** 解析剪贴板链接时的转圈 */
    private LoadingDialog2.Builder parsingDialog;
    /** 这次抓取的发布是否失败 */
    private boolean publishFailed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_mine, container, false);
        portraitView = root.findViewById(R.id.mine_portrait);
        nameView = root.findViewById(R.id.mine_name);
        likeCountView = root.findViewById(R.id.mine_like_count);
        callCountView = root.findViewById(R.id.mine_call_count);
        worksCountView = root.findViewById(R.id.mine_works_count);
        ringListLayout = root.findViewById(R.id.mine_ring_list);
        repairRedPoint = root.findViewById(R.id.mine_repair_red_point);

        page.attachView(new MinePresenter(getActivity(), page));
        nameView.setOnClickListener(v -> {
            if (!UserPrefs.getInstance().isLoggedIn()) {
                LoginActivity.start(getActivity());
            }
        });
        portraitView.setOnClickListener(v -> {
            if (!UserPrefs.getInstance().isLoggedIn()) {
                LoginActivity.start(getActivity());
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQUEST_PICK_PORTRAIT);
            }
        });
        root.findViewById(R.id.mine_local_video).setOnClickListener(v -> view.hidePlayer());
        root.findViewById(R.id.mine_grab_video).setOnClickListener(v -> view.showFavorite());
        root.findViewById(R.id.mine_setting).setOnClickListener(v -> view.showComments());
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            page.onPageShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page.onPageShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_PORTRAIT && data.getData() != null) {
            startActivityForResult(new Intent(getActivity(), PortraitEditorActivity.class)
                    .putExtra("imagePath", imagePath(data.getData())), REQUEST_CLIP_PORTRAIT);
        } else if (requestCode == REQUEST_CLIP_PORTRAIT) {
            uploadPortrait(data.getStringExtra("picturePath"));
        }
    }

    /** 相册返回的图片地址对应的文件路径 */
    private String imagePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** 上传裁好的头像；成功后记下新的头像地址和本地文件，刷新页面 */
    private void uploadPortrait(final String picturePath) {
        UserApi.getInstance().uploadUserAvatar(picturePath, new NetworkCallback<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response, String json) {
                UserInfo user = UserPrefs.getInstance().getUserInfo();
                user.setHeadPortraitUrl(String.valueOf(response.vdata));
                UserDatabase.getInstance().saveUser(user);
                UserPrefs.getInstance().saveHeadPortraitPath(picturePath);
                if (isAdded()) {
                    page.onPageShow();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.mine_portrait_upload_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginChanged(LoginEvent event) {
        if (isAdded()) {
            page.onPageShow();
        }
    }

    /** 剪贴板链接解析出了视频地址：询问是否抓取 */
    private void offerGrab(final ReptilianEntity entity) {
        final GrabVideoDialog.Builder builder = new GrabVideoDialog.Builder(getActivity());
        builder.setGrabListener(v -> {
            boolean publish = ((CheckBox) v.getRootView().findViewById(R.id.grab_video_publish)).isChecked();
            builder.dismiss();
            grab(entity, publish);
        }).setCourseListener(v -> DiyTutorialActivity.launchSaveTutorial(getActivity()));
        builder.create().show();
    }

    private void grab(ReptilianEntity entity, boolean publish) {
        // 设铃声要先能修改系统设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getContext())) {
            WriteSettingDialog.Builder builder = new WriteSettingDialog.Builder(getActivity());
            builder.setOnOpenListener(() -> startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    Uri.parse("package:" + getContext().getPackageName()))));
            builder.create().show();
            return;
        }
        String id = CryptoUtils.md5(entity.getRespone());
        grabVideo = new GrabVideo();
        grabVideo.setMultimediaId(id);
        grabVideo.setVgMid(id);
        grabVideo.setType(entity.getType());
        grabVideo.setAnalysisUrl(entity.getAnalysisUrl());
        grabVideo.setTitle(TextUtils.isEmpty(entity.getDesc()) ? getString(R.string.mine_grab_video) : entity.getDesc());
        grabVideo.setVideoUrl(entity.getRespone());
        grabVideo.setPublish(publish);
        // 从“我的”抓取的视频不属于哪个圈子（发布记录的字段不能为空）
        grabVideo.setGroupId("");
        runGrab();
    }

    private void runGrab() {
        publishFailed = false;
        waitDialog = new WaitProgressDialog.Builder(getActivity()).create();
        waitDialog.show();
        new VideoPublishTask(grabVideo).execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrabEvent(PublishSetEvent event) {
        if (grabVideo == null || !grabVideo.getVideoUrl().equals(event.getVideoUrl()) || !isAdded()) {
            return;
        }
        switch (event.getStatus()) {
            case COVER_EXTRACT_FAILURE:
            case FILE_SIZE_EXCEED:
            case UPLOAD_FAILURE:
            case RECORD_FAILURE:
                // 重试时RECORD_FAILURE只重新提交记录
                grabVideo.setState(event.getStatus());
                publishFailed = true;
                break;
            case RECORD_SUCCEED:
                grabVideo.setState(null);
                break;
            case SET_FAILURE:
                waitDialog.dismiss();
                Toast.makeText(getContext(), R.string.mine_grab_failed, Toast.LENGTH_SHORT).show();
                break;
            case SET_SUCCEED:
                waitDialog.dismiss();
                page.onPageShow();
                if (publishFailed) {
                    new PublishErrorDialog.Builder(getActivity())
                            .setPreviewListener(v -> previewGrab())
                            .setRetryListener(v -> runGrab())
                            .create().show();
                } else {
                    new SetRingCompleteDialog.Builder(getActivity())
                            .setPreviewListener(v -> previewGrab())
                            .create().show();
                }
                break;
            default:
                break;
        }
    }

    /** 预览刚设为铃声的视频 */
    private void previewGrab() {
        VideoPreviewAvtivity.startPreview(getActivity(), MediaDao.getInstance().getMediaById(grabVideo.getMultimediaId()), false, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(TabChangedEvent event) {
        if (event.getTabIndex() == 3 && isAdded()) {
            page.onPageShow();
        }
    }

    /** MinePresenter的结果回到这里 */
    private class MinePage implements MultimediaContract.MultimediaPresenter {

        @Override
        public void attachView(MultimediaContract.MultimediaView view) {
            NewMineFragment.this.view = view;
        }

        @Override
        public MultimediaContract.MultimediaView getView() {
            return view;
        }

        /** 刷新整页：用户、修复状态、铃声列表和计数 */
        @Override
        public void onPageShow() {
            view.showLoading();
            view.hideLoading();
            view.showPlayer();
            if (UserPrefs.getInstance().isLoggedIn()) {
                view.showTitle(UserPrefs.getInstance().getUserId());
            }
        }

        @Override
        public void onPageHide() {
        }

        @Override
        public void onUserLoaded(UserInfo user) {
            if (user == null || !UserPrefs.getInstance().isLoggedIn()) {
                nameView.setText(R.string.mine_login_hint);
                portraitView.setImageResource(R.drawable.default_portrait_black);
                likeCountView.setText("0");
                callCountView.setText("0");
                worksCountView.setText("0");
                return;
            }
            nameView.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getHeadPortraitShowPath())) {
                ImageRequest2.loadUrl(portraitView, user.getHeadPortraitShowPath()).build().submit();
            }
        }

        @Override
        public void onPermissionChecked(boolean granted) {
            repairRedPoint.setVisibility(granted ? View.GONE : View.VISIBLE);
        }

        /** 铃声视频列表：type 0 为视频，1 为空白占位，2、3 为固定入口 */
        @Override
        public void setMultimediaList(List<MultimediaInfo> items) {
            ringListLayout.removeAllViews();
            for (MultimediaInfo info : items) {
                if (info.getType() != 0) {
                    continue;
                }
                TextView item = new TextView(getContext());
                item.setText(TextUtils.isEmpty(info.getSongName()) ? info.getVideoName() : info.getSongName());
                item.setOnClickListener(v -> view.showMultimedia(info));
                ringListLayout.addView(item);
            }
        }

        /** 获赞、来电、作品数 */
        @Override
        public void onCommentSubmit(String likes, String calls, String works) {
            likeCountView.setText(likes);
            callCountView.setText(calls);
            worksCountView.setText(works);
        }

        @Override
        public void onReptilianLoaded(ReptilianEntity reptilianEntity) {
            if (parsingDialog != null) {
                parsingDialog.dismiss();
                parsingDialog = null;
            }
            if (getContext() == null) {
                return;
            }
            if (reptilianEntity == null) {
                Toast.makeText(getContext(), R.string.mine_grab_failed, Toast.LENGTH_SHORT).show();
            } else {
                offerGrab(reptilianEntity);
            }
        }

        @Override
        public void onTabSelected(int selectedId) {
        }

        @Override
        public void onFavoriteClick() {
        }

        /** 抓取视频：正在解析剪贴板中的链接 */
        @Override
        public void onCommentClick() {
            if (getContext() != null) {
                parsingDialog = new LoadingDialog2.Builder(getContext());
                parsingDialog.create().show();
            }
        }

        /** 抓取视频：剪贴板中没有链接 */
        @Override
        public void onShareClick() {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.mine_grab_no_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
