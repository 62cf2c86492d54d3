package com.syvonia.fenravel.activity.newbies;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.main.MainActivity;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.utils.PreferenceHelper;

/**
 * 新手引导视频：首次启动时播放一次全局配置给出的引导视频（PreferenceHelper.KEY_NEWBIE_VIDEO_URL），
 * 播完、出错或点击“立即体验”后进入主页。没有视频地址时只显示“立即体验”。
 */
public class NewbiesVideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbies_video_play);
        findViewById(R.id.newbies_enter).setOnClickListener(v -> toMain());

        VideoView videoView = findViewById(R.id.newbies_video);
        String url = PreferenceHelper.getInstance().getString(PreferenceHelper.KEY_NEWBIE_VIDEO_URL, "");
        if (TextUtils.isEmpty(url)) {
            videoView.setVisibility(View.GONE);
            return;
        }
        videoView.setOnCompletionListener(mp -> toMain());
        videoView.setOnErrorListener((mp, what, extra) -> {
            toMain();
            return true;
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void toMain() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
