/*
 * Slides a view vertically out of sight and back with 300 ms animations on its Y position. The
 * mode picks the path. Top mode moves the view to a Y of minus its height and back to 0. Bottom
 * mode moves it down past its starting Y by its height plus its vertical margins, and back to that
 * starting Y. The starting Y and the margins are read once at creation, and a mode other than the
 * two constants makes show and hide do nothing.
 */
package com.syvonia.uicomponents.call.byeburger;

import android.animation.ValueAnimator;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class SlideToggle implements Toggleable{
    public static int MODE_TOP = 233;
    public static int MODE_BOTTOM = 2333;

    public int state = SHOWN;
    public int mode = MODE_TOP;
    public View view;
    public float offset;
    private float initialY = 0.0F;
    private float margins;
    /**
     * Requires CoordinatorLayout layout params, or the casts throw ClassCastException. The Y read
     * here becomes the resting place that bottom mode returns to on later shows.
     */
    private SlideToggle(View v){
        this.view = v;
        initialY = v.getY();
        margins = ((CoordinatorLayout.LayoutParams)v.getLayoutParams()).topMargin + ((CoordinatorLayout.LayoutParams)v.getLayoutParams()).bottomMargin;
    }

    public static SlideToggle create(View view){
        return new SlideToggle(view);
    }

    @Override
    public void show() {
        if(mode == MODE_TOP){
            slideInFromTop();
        }else if(mode == MODE_BOTTOM){
            restoreInitialY();
        }
    }

    private void slideOutToTop(){
        // Ending at minus the height puts the view's bottom edge at Y 0, just above the parent's
        // top.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getY(), -view.getHeight());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((float)animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        // State changes when the animation starts, not when it ends, in all four slide methods.
        this.state = HIDDEN;
    }

    private void slideInFromTop(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getY(), 0.0F);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((float)animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        state = SHOWN;
    }

    @Override
    public void hide() {
        if(mode == MODE_TOP){
            slideOutToTop();
        }else if(mode == MODE_BOTTOM){
            slideOutToBottom();
        }
    }

    @Override
    public int getState() {
        return state;
    }

    private void restoreInitialY(){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getY(), this.initialY);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((float)animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        state = SHOWN;
    }

    private void slideOutToBottom(){
        // Example: a starting Y of 1000, a height of 150 and top plus bottom margins of 20 give a
        // target of 1170, so the whole view and its margins move below the start.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getY(), this.initialY + view.getHeight() + margins);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setY((float)animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        state = HIDDEN;
    }

    @Override
    public void setOffset(float offset) {
        this.offset = offset;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    private void setState(int state) {
        this.state = state;
    }
}
