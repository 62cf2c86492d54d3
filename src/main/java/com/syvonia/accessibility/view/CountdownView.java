package com.syvonia.accessibility.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonia.accessibility.R;

/**
 * Shrinks the icon's height to zero over the set duration while the text counts whole seconds
 * down. It starts on the first layout pass.
 */
public class CountdownView extends FrameLayout {

    private ImageView iconView;
    private TextView timeText;
    private Handler handler;
    private int remainingSeconds;
    private boolean started = false;
    private int startHeight;
    private long durationMillis;

    public CountdownView(Context context) {
        super(context);
        initViews(context);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_countdown, this);
        iconView = (ImageView) findViewById(R.id.countdown_child);
        timeText = (TextView) findViewById(R.id.countdown_time);
        handler = new Handler();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once per reset. reset() clears the flag and restores the seconds, so the next layout
        // pass starts a new countdown.
        if (!started) {
            startHeight = iconView.getTop();
            startCountdown();
            started = true;
        }
    }

    public void reset() {
        started = false;
        remainingSeconds = (int) (durationMillis / 1000);
    }

    //单位毫秒
    public void setDuration(long milliSecond) {
        // Truncated to whole seconds, so 2500 ms gives 2. Call this before the first layout, or
        // the animation gets duration 0 and the count starts from 0.
        remainingSeconds = (int) (milliSecond / 1000);
        durationMillis = milliSecond;
    }

    private void startCountdown() {
        // The first tick runs at once, so the text starts one below remainingSeconds. For example,
        // 3000 ms shows 2s, 1s, 0s.
        handler.postDelayed(new TickTask(), 0);
        // Animates from 10 px less than the icon's initial top offset down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(startHeight - 10, 0);
        final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
        animator.addUpdateListener(valueAnimator -> {
            layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
            iconView.setLayoutParams(layoutParams);
            iconView.requestLayout();
        });
        animator.setDuration(durationMillis);
        animator.start();
    }

    class TickTask implements Runnable {

        @Override
        public void run() {
            remainingSeconds--;
            timeText.setText(remainingSeconds + "s");
            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    }

}
