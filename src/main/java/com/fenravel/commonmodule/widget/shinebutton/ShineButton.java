package com.fenravel.commonmodule.widget.shinebutton;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Like button: a tap toggles the checked state (filled colour when checked, grey when not), tells
 * the listener, and a check plays the shine animation (a short bounce).
 */
public class ShineButton extends AppCompatImageView {

    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_CHECKED = Color.parseColor("#FF4081");
    private static final long ANIM_DURATION = 500L;

    private boolean checked;
    private Activity activity;
    private OnCheckStateChangeListener listener;

    public interface OnCheckStateChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    public ShineButton(Context context) {
        this(context, null);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setColorFilter(COLOR_NORMAL);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
                if (checked) {
                    playShineAnimation();
                }
                if (listener != null) {
                    listener.onCheckedChanged(ShineButton.this, checked);
                }
            }
        });
    }

    /**
     * The activity the animation runs in; nothing is animated once it is finishing.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setColorFilter(checked ? COLOR_CHECKED : COLOR_NORMAL);
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.listener = listener;
    }

    public void playShineAnimation() {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1f);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                setScaleX(scale);
                setScaleY(scale);
            }
        });
        animator.start();
    }
}
