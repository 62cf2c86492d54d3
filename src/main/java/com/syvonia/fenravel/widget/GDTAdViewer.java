package com.syvonia.fenravel.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenravel.commonmodule.image.request.ImageRequest2;
import com.qq.e.ads.splash.SplashADListener;

/**
 * 展示本地缓存的开屏广告图片，并以与GDT开屏广告相同的回调（SplashADListener）通知宿主：
 * 展示、曝光、读秒、点击和关闭。
 */
public class GDTAdViewer extends FrameLayout {

    /** 缓存广告的展示时长 */
    private static final long SHOW_MILLIS = 5000;

    private final ImageView imageView;
    private SplashADListener adListener;
    private CountDownTimer timer;

    public GDTAdViewer(Activity activity) {
        super(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onADClicked();
            }
        });
    }

    public void setAdListener(SplashADListener adListener) {
        this.adListener = adListener;
    }

    /**
     * 显示广告图片，开始读秒；读秒结束或点击跳过时回调onADDismissed。
     *
     * @param imageUri 广告图片地址
     * @param skip     跳过按钮
     */
    public void showAd(String imageUri, TextView skip) {
        ImageRequest2.loadUrl(imageView, imageUri).build().submit();
        if (skip != null) {
            skip.setOnClickListener(v -> dismiss());
        }
        if (adListener != null) {
            adListener.onADPresent();
            adListener.onADExposure();
        }
        timer = new CountDownTimer(SHOW_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (adListener != null) {
                    adListener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }

    private void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (adListener != null) {
                adListener.onADDismissed();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
