package com.syvonia.fenravel.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.videopreview.VideoPreviewAvtivity;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.entity.diy.LocalVideo;
import com.syvonia.fenravel.entity.media.MultimediaInfo;
import com.syvonia.fenravel.service.download.diy.LocalVideoLoadTask;

import java.io.File;
import java.util.List;

/**
 * 本机视频列表：列出设备上的视频，点击一个进入预览，可设为来电铃声。
 */
public class NewLocalVideoActivity extends BaseActivity {

    private LinearLayout listLayout;
    private TextView emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, NewLocalVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_local_video);
        listLayout = findViewById(R.id.local_video_list);
        emptyView = findViewById(R.id.local_video_empty);
        findViewById(R.id.local_video_back).setOnClickListener(v -> finish());

        LocalVideoLoadTask task = new LocalVideoLoadTask();
        task.setOnResultListener(this::showVideos);
        task.execute();
    }

    private void showVideos(List<LocalVideo> videos) {
        if (isFinishing()) {
            return;
        }
        listLayout.removeAllViews();
        emptyView.setVisibility(videos == null || videos.isEmpty() ? View.VISIBLE : View.GONE);
        if (videos == null) {
            return;
        }
        for (LocalVideo video : videos) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_local_video, listLayout, false);
            String path = video.getVideoUrl();
            item.setText(TextUtils.isEmpty(video.getTitle()) ? new File(path).getName() : video.getTitle());
            item.setOnClickListener(v -> {
                MultimediaInfo info = new MultimediaInfo();
                info.setMultimediaId(video.getMultimediaId());
                info.setSongName(video.getTitle());
                info.setVideoPath(path);
                VideoPreviewAvtivity.startPreview(this, info, false, "");
            });
            listLayout.addView(item);
        }
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
