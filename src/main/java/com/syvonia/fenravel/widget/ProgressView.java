package com.syvonia.fenravel.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 设置铃声的进度提示：进行中显示转圈和文字，成功或失败显示结果文字，片刻后自动隐藏。
 */
public class ProgressView extends LinearLayout {

    public enum State {
        running, success, failure
    }

    /** 结果提示停留的时长 */
    private static final long RESULT_MILLIS = 1500;

    private final ProgressBar progressBar;
    private final TextView textView;
    /** 1：下载，2：设置铃声 */
    private int type = 2;
    private final Runnable hideRunnable = () -> setVisibility(View.GONE);

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        setBackground(background);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
        setVisibility(View.GONE);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(State state) {
        removeCallbacks(hideRunnable);
        setVisibility(View.VISIBLE);
        switch (state) {
            case running:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(type == 2 ? "设置中..." : "下载中...");
                break;
            case success:
                progressBar.setVisibility(View.GONE);
                textView.setText(type == 2 ? "设置成功" : "下载成功");
                postDelayed(hideRunnable, RESULT_MILLIS);
                break;
            case failure:
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText(type == 2 ? "设置失败" : "下载失败");
                postDelayed(hideRunnable, RESULT_MILLIS);
                break;
        }
    }
}
