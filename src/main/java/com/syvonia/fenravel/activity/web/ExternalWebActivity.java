package com.syvonia.fenravel.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseActivity;

/**
 * 外部网页（如开屏广告的落地页）：标题先用传入的标题，页面加载后换成页面标题；返回键先在网页历史中后退。
 */
public class ExternalWebActivity extends BaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    private TextView titleText;
    private AgentWeb agentWeb;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, ExternalWebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        titleText = findViewById(R.id.shop);
        titleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.showDraw).setOnClickListener(v -> finish());
        LinearLayout webContainer = findViewById(R.id.linear_layout);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        if (!TextUtils.isEmpty(title)) {
                            titleText.setText(title);
                        }
                    }
                })
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
