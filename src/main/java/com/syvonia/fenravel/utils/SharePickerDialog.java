package com.syvonia.fenravel.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * 底部分享面板：微信、朋友圈、QQ、QQ空间各一项，选中后用 ShareAction 分享媒体对象；
 * 微博一项交给调用方的 extra 监听（它自己改描述后再分享）。
 */
public class SharePickerDialog {

    private final Activity activity;
    private BaseMediaObject media;
    private UMShareListener shareListener;
    private View.OnClickListener extraClickListener;

    private SharePickerDialog(Activity activity) {
        this.activity = activity;
    }

    public static SharePickerDialog create(Activity activity) {
        return new SharePickerDialog(activity);
    }

    public SharePickerDialog setMediaObject(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public SharePickerDialog setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    public SharePickerDialog setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
        return this;
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.HORIZONTAL);
        panel.setPadding(24, 32, 24, 32);
        addItem(dialog, panel, "微信", v -> share(SHARE_MEDIA.WEIXIN));
        addItem(dialog, panel, "朋友圈", v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        addItem(dialog, panel, "QQ", v -> share(SHARE_MEDIA.QQ));
        addItem(dialog, panel, "QQ空间", v -> share(SHARE_MEDIA.QZONE));
        if (extraClickListener != null) {
            addItem(dialog, panel, "微博", extraClickListener);
        }
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void share(SHARE_MEDIA platform) {
        new ShareAction(activity).setPlatform(platform).withMedia(media).setCallback(shareListener).share();
    }

    /** 点一项先关闭面板再执行 */
    private void addItem(final Dialog dialog, LinearLayout panel, String label, final View.OnClickListener action) {
        TextView item = new TextView(activity);
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 24, 0, 24);
        item.setOnClickListener(v -> {
            dialog.dismiss();
            action.onClick(v);
        });
        panel.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
