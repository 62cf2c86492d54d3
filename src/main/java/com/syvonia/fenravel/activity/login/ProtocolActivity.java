/*
 * Shows the user agreement page in an AgentWeb view inside the activity_about layout. The header
 * first reads "用户协议", then shows the page title once it arrives, cut to ten characters. The back
 * image closes the activity. Pause, resume and destroy are passed on to AgentWeb's web lifecycle,
 * so the page pauses and frees its resources with the activity.
 */
package com.syvonia.fenravel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.base.activity.BaseFragmentActivity;

public class ProtocolActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AgentWeb agentWeb;
    private TextView title;
    private ImageView showDraw;
    private LinearLayout contentLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // On API 21 and up the status bar is colored; the system-bar flag must be set before
        // setStatusBarColor takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置Flag标识符可更改状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        initViews();
        bindListeners();
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.shop);
        title.setText("用户协议");
        showDraw = (ImageView) findViewById(R.id.showDraw);

        contentLayout = (LinearLayout) findViewById(R.id.linear_layout);

        // 执行加载网页链接
        agentWeb =  AgentWeb
                .with(this)//传入Activity
                .setAgentWebParent(contentLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()// 使用默认进度条
                .defaultProgressBarColor()
				.setReceivedTitleCallback(titleCallback)
                .createAgentWeb()
                .ready()
				// 加载指定链接
                .go(AppConfig.AGREEMENT_URL);
    }

	/**
	 * This field is set when the instance is built, before onCreate, so it already exists when
	 * initViews passes it to AgentWeb. Example: a 15-character title becomes its first 10
	 * characters plus "...", which is 13 in all; a title of 10 characters or fewer stays as it is.
	 */
	protected ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
		@Override
		public void onReceivedTitle(WebView view, String title1) {
			if (title != null && !TextUtils.isEmpty(title1) && title1.length() > 10) {
				title1 = title1.substring(0, 10) + "...";
			}
			title.setText(title1);
		}
	};

    private void bindListeners() {
        showDraw.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
    	// Only the back image is handled; other views fall through and do nothing.
    	switch (v.getId()) {
    	case R.id.showDraw: //返回
    		finish();
    		break;
    	}
    }

    @Override
    protected void onPause() {
        // The web view is paused before the base class, and resumed before it below.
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
        // AgentWeb's web view is torn down before the activity's own destroy handling.
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }

}
