package com.syvonia.fenravel.activity.newbies;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.activity.main.MainActivity;
import com.syvonia.fenravel.base.activity.BaseActivity;

/**
 * 新手引导页：首次启动时展示一次，点击“立即体验”进入主页。
 */
public class NewbiesVideoPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbies_video_play);
        findViewById(R.id.newbies_enter).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }
}
