/*
 * Shows a web page inside the activity. onCreate inflates the layout and tints the status bar on
 * Lollipop and later. initViews then embeds an AgentWeb view in the linear container and loads
 * AppConfig.REGARDS_URL, and initListeners hooks up the back icon. Page titles reported by the web
 * view flow into titleCallback, which shortens them and shows them in the header TextView. The
 * back icon closes the activity at once and does not step back through web history.
 */
package com.syvonia.fenravel.activity.mine;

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

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout webContainer;
    private TextView shopText;
    private AgentWeb agentWeb;
    /**
     * Truncates long titles so the header stays a short label. A 14-character title becomes its
     * first 10 characters plus "...", giving 13 characters, while titles of 10 or fewer characters
     * pass through unchanged.
     */
    protected ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (shopText != null && !TextUtils.isEmpty(title) && title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            shopText.setText(title);
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Setting the status bar colour exists only from API 21, so older devices keep the theme's
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        initViews();
        initListeners();
    }

    /**
     * Returns 0, so no status-bar placeholder view id is supplied for this layout.
     */
    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    private void initViews() {
        shopText = (TextView) findViewById(R.id.shop);
        backButton = (ImageView) findViewById(R.id.showDraw);
        webContainer = (LinearLayout) findViewById(R.id.linear_layout);
        // The web view fills webContainer at match-parent size (-1, -1). titleCallback is
        // registered before createAgentWeb so the first page's title is caught, and go() starts
        // loading immediately.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(titleCallback)
                .createAgentWeb()
                .ready()
                .go(AppConfig.REGARDS_URL);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back icon is handled, and it finishes without consulting web history,
            // unlike ProblemActivity.
            case R.id.showDraw:
                finish();
                break;
        }
    }
}
