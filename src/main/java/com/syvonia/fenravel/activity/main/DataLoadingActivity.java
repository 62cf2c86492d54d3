package com.syvonia.fenravel.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.entity.home.model.PagedList;
import com.syvonia.fenravel.entity.home.model.RecommendPagedList;

/**
 * 升级后首次启动时的数据加载页：先加载首页推荐数据，加载结束（成功或失败）后进入主页。
 */
public class DataLoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_loading);
        RecommendPagedList.getInstance().reset();
        RecommendPagedList.getInstance().getHomeRecommend(new PagedList.OnLoadFinishedListener() {
            @Override
            public void onLoadSuccess() {
                toMain();
            }

            @Override
            public void onLoadFailed() {
                toMain();
            }
        });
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
