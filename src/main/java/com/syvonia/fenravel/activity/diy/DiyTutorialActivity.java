/*
 * Shows one of two web tutorials inside webLayout, picked by the int "type" extra. Type 0 loads
 * the save tutorial and logs an analytics event; any other value loads the network tutorial. Both
 * launchers start the activity for a result with request code 0. The back key and the title bar's
 * left button both set RESULT_OK, so the caller gets OK whichever way the user leaves.
 */
package com.syvonia.fenravel.activity.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.just.library.AgentWeb;
import com.umeng.analytics.MobclickAgent;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.uicomponents.call.common.TitleBar;

public class DiyTutorialActivity extends BaseActivity implements TitleBar.LeftClickListener {

    /**
     * Passes type 0, which selects the save tutorial.
     */
    public static void launchSaveTutorial(Activity activity) {
        Intent intent = new Intent(activity, DiyTutorialActivity.class);
        intent.putExtra("type", 0);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Passes type 1; any value other than 0 selects the network tutorial.
     */
    public static void launchNetworkTutorial(Activity activity) {
        Intent intent = new Intent(activity, DiyTutorialActivity.class);
        intent.putExtra("type", 1);
        activity.startActivityForResult(intent, 0);
    }

    @BindView(R.id.tutorial_title_bar)
    TitleBar titleBar;

    @BindView(R.id.tutorial_web_layout)
    FrameLayout webLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_tutorial);
        // A missing extra defaults to 0, so the save tutorial is shown.
        int type = getIntent().getIntExtra("type", 0);

        titleBar.setCenterText("教程");
        titleBar.setLeftOnClickListener(this);

        if (type == 0) {
            AgentWeb
                    .with(this)//传入Activity
                    .setAgentWebParent(webLayout, new FrameLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .defaultProgressBarColor() // 使用默认进度条
                    .createAgentWeb()
                    .ready()
                    .go(AppConfig.SAVE_TUTORIAL_URL);
            // The analytics event is logged only for the save tutorial.
            MobclickAgent.onEvent(this, "save_video_QA");
        } else {
            AgentWeb
                    .with(this)//传入Activity
                    .setAgentWebParent(webLayout, new FrameLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .defaultProgressBarColor() // 使用默认进度条
                    .createAgentWeb()
                    .ready()
                    .go(AppConfig.NETWORK_TUTORIAL_URL);
        }
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs;
        // The result is set before the default handling runs, so if that handling closes the
        // activity the caller still gets RESULT_OK; other keys leave the result alone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_OK);
            rs = super.onKeyDown(keyCode, event);
        } else {
            rs = super.onKeyDown(keyCode, event);
        }
        return rs;
    }

    @Override
    public void onClick2(ImageView v) {
        // Left title-bar button: sets OK and closes the activity directly.
        setResult(RESULT_OK);
        finish();
    }
}
