package com.syvonia.fenravel.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.user.login.LoginActivity;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.db.dao.MediaDao;
import com.syvonia.fenravel.db.prefs.UserPrefs;
import com.syvonia.fenravel.entity.diy.GrabVideo;
import com.syvonia.fenravel.entity.diy.LocalVideo;
import com.syvonia.fenravel.entity.diy.PublishSetEvent;
import com.syvonia.fenravel.entity.diy.PublishSetState;
import com.syvonia.fenravel.feature.kuquan.dialog.RingSetSuccessDialog;
import com.syvonia.fenravel.service.download.diy.VideoPublishTask;
import com.syvonia.fenravel.utils.CryptoUtils;
import com.syvonia.fenravel.utils.FileUtils;
import com.syvonia.fenravel.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布到圈子：选一个本地视频、起标题，交给 VideoPublishTask（抽音频和封面、设为铃声、上传、提交记录，
 * 记录里带圈子 id）。未登录时先去登录。
 */
public class PublishVideoActivity extends AppCompatActivity {

    private static final String EXTRA_GROUP_ID = "GROUP_ID";
    private static final String EXTRA_GROUP_NAME = "GROUP_NAME";

    private List<LocalVideo> videos = new ArrayList<>();
    private ListView videoList;
    private EditText titleView;
    private TextView statusView;
    private String groupId;
    private String publishingUrl;
    private String publishingId;

    /**
     * @param groupId 圈子 id（提交记录的 ctMid）
     * @param groupName 圈子名
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        ((TextView) findViewById(R.id.publish_group)).setText("发布到：" + getIntent().getStringExtra(EXTRA_GROUP_NAME));
        titleView = findViewById(R.id.publish_title);
        statusView = findViewById(R.id.publish_status);
        videoList = findViewById(R.id.publish_videos);
        findViewById(R.id.publish_submit).setOnClickListener(v -> publish());
        EventBus.getDefault().register(this);
        new Thread(() -> {
            final List<LocalVideo> found = MediaUtils.loadLocalVideos();
            runOnUiThread(() -> showVideos(found));
        }).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showVideos(List<LocalVideo> found) {
        videos = found == null ? new ArrayList<>() : found;
        List<String> names = new ArrayList<>();
        for (LocalVideo video : videos) {
            names.add(video.getTitle());
        }
        videoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (videos.isEmpty()) {
            statusView.setText("没有找到本地视频");
        }
    }

    private void publish() {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        int position = videoList.getCheckedItemPosition();
        String title = titleView.getText().toString().trim();
        if (position < 0 || position >= videos.size()) {
            statusView.setText("请选择一个本地视频");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            statusView.setText("请输入标题");
            return;
        }
        LocalVideo local = videos.get(position);
        final GrabVideo video = new GrabVideo();
        video.setMultimediaId(CryptoUtils.md5(local.getVideoUrl()));
        video.setTitle(title);
        video.setVideoUrl(local.getVideoUrl());
        video.setWidth(local.getWidth());
        video.setHeight(local.getHeight());
        video.setDuration(local.getDuration());
        video.setGroupId(groupId);
        video.setPublish(true);
        publishingUrl = local.getVideoUrl();
        publishingId = video.getMultimediaId();
        statusView.setText("正在发布…");
        // 任务只在它自己的目录里找视频文件，找不到就按网址下载，所以先把本地文件放过去
        new Thread(() -> {
            FileUtils.ensureDirectory(AppConfig.CALL_VIDEO_DIR);
            FileUtils.copyFile(local.getVideoUrl(), AppConfig.CALL_VIDEO_DIR + "/" + video.getMultimediaId() + ".mp4");
            runOnUiThread(() -> new VideoPublishTask(video).execute());
        }).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(PublishSetEvent event) {
        if (publishingUrl == null || !publishingUrl.equals(event.getVideoUrl())) {
            return;
        }
        if (event.getStatus() == PublishSetState.RECORD_SUCCEED) {
            statusView.setText("发布成功");
            publishingUrl = null;
            showRingSet();
        } else if (event.getStatus() == PublishSetState.SET_FAILURE || event.getStatus() == PublishSetState.UPLOAD_FAILURE
                || event.getStatus() == PublishSetState.RECORD_FAILURE || event.getStatus() == PublishSetState.FILE_SIZE_EXCEED
                || event.getStatus() == PublishSetState.COVER_EXTRACT_FAILURE) {
            statusView.setText("发布失败，请重试");
            publishingUrl = null;
        } else if (event.getProgress() > 0) {
            statusView.setText("正在发布… " + event.getProgress() + "%");
        }
    }

    /** 发布的视频已设为来电铃声：提示，点“预览效果”看来电效果，关掉提示就回到圈子 */
    private void showRingSet() {
        RingSetSuccessDialog dialog = new RingSetSuccessDialog.RingSetSuccessBuilder(this)
                .setClickListener((d, which) -> VideoPreviewAvtivity.startPreview(this,
                        MediaDao.getInstance().getMediaById(publishingId), false, null))
                .create();
        dialog.setOnCancelListener(d -> finish());
        dialog.show();
    }
}
