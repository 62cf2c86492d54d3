/*
 * Shows the help page in an embedded web view and lets the user share its link. It reuses the
 * about layout: initViews sets a fixed header "常见问题" (common questions), loads
 * AppConfig.PROBLEM_PAGE_URL through AgentWeb, enables JavaScript and turns the header's editor
 * TextView into a white "分享" (share) button. Back presses, from the icon or the system key, first
 * step back through web history and close the activity only when there is none. The share button
 * builds a link card and hands it to SharePickerDialog. This class receives the outcome as the
 * UMShareListener and shows a toast for success, error or cancel.
 */
package com.syvonia.fenravel.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.syvonia.fenravel.R;
import com.syvonia.fenravel.base.activity.BaseFragmentActivity;
import com.syvonia.fenravel.constant.AppConfig;
import com.syvonia.fenravel.utils.SharePickerDialog;
import com.syvonia.fenravel.utils.ToastUtils;

public class ProblemActivity extends BaseFragmentActivity implements View.OnClickListener,UMShareListener {

    private ImageView backButton;
    private LinearLayout webContainer;
    private TextView shareButton;
    private TextView titleText;
    private AgentWeb agentWeb;
    /**
     * Replaces the fixed header once the page reports its title. A title over 10 characters is cut
     * to 10 plus "...", so 15 characters become 13.
     */
    protected ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (titleText != null && !TextUtils.isEmpty(title) && title.length() > 10) {
                title = title.substring(0, 10) + "...";
            }
            titleText.setText(title);
        }
    };

    public static void start(Context context){
        Intent intent = new Intent(context,ProblemActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as AboutActivity, so the ids used below (shop, showDraw, editor,
        // linear_layout) come from that shared layout.
        setContentView(R.layout.activity_about);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        initViews();
        initListeners();
    }

    @Override
    public int getStatusBarViewId() {
        return 0;
    }

    private void initViews() {
        shareButton = (TextView) findViewById(R.id.editor);
        titleText = (TextView) findViewById(R.id.shop);
        // Placeholder header shown until titleCallback overwrites it with the page's own title.
        titleText.setText("常见问题");
        backButton = (ImageView) findViewById(R.id.showDraw);
        webContainer = (LinearLayout) findViewById(R.id.linear_layout);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(titleCallback)
                .createAgentWeb()
                .ready()
                .go(AppConfig.PROBLEM_PAGE_URL);
        // Set after go() has been called, on the settings of the web view that AgentWeb already
        // created.
        agentWeb.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText("分享");
        shareButton.setTextColor(getResources().getColor(R.color.white));
        // Clears left, top and bottom padding while keeping the layout's right padding.
        shareButton.setPadding(0,0,shareButton.getPaddingRight(),0);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showDraw:
                // agentWeb.back() returns false when there is no earlier page to return to; only
                // then does the activity finish.
                if (!agentWeb.back()) {
                    finish();
                }
                break;
            case R.id.editor:
                // The shared link is always the fixed help URL, not whichever page the user has
                // navigated to inside the web view.
                String url = AppConfig.PROBLEM_PAGE_URL;
                // The card carries the fixed title, the app logo decoded from resources as its
                // thumbnail, and a one-space description.
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle("常见问题");
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                umWeb.setThumb(new UMImage(this,bmp));
                umWeb.setDescription(" ");
                SharePickerDialog.create(this)
                        .setMediaObject(umWeb)
                        .setShareListener(this)
                        .show();
        }
    }

    /**
     * The system back key mirrors the back icon: web history first, then the default activity
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed();
        }
    }

    /**
     * No feedback when sharing starts; each of the other three callbacks ends in a toast.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Toast text means "share succeeded".
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // The throwable is not inspected; the user only sees a "share failed" toast.
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Toast text means "share cancelled".
        ToastUtils.showToast("取消分享");
    }
}
