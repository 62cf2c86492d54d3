/*
 * Shrinks a view to nothing or grows it back to full size by animating its X and Y scale together
 * over 300 ms, starting from whatever scale it has when called. The state field changes as soon as
 * an animation starts, so getState reports the target and not the finished result.
 */
package com.syvonia.uicomponents.call.byeburger;

import android.animation.ValueAnimator;
import android.view.View;

public class ScaleToggle implements Toggleable{
    public int state = SHOWN;
    public View view;

    private ScaleToggle(View v){
        this.view = v;
    }

    public static ScaleToggle create(View view){
        return new ScaleToggle(view);
    }
    @Override
    public void show() {
        // Starting from the current X scale lets a show called during a hide continue from the
        // partly shrunk size instead of jumping.
        float curScale = view.getScaleX();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(curScale, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // Both axes take the same value, so the view keeps its aspect ratio while it
                // scales.
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        state = SHOWN;
    }

    @Override
    public void setOffset(float offset) {
        // unsupported
    }

    @Override
    public void setMode(int mode) {
        // unsupported
    }

    @Override
    public void hide() {
        float curScale = view.getScaleX();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(curScale, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
        state = HIDDEN;
    }

    @Override
    public int getState() {
        return state;
    }
}
