package com.syvonia.uicomponents.call.smooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.GenericDraweeView;

/**
 * The answer control of the call screen: a logo at the bottom centre over an animated guide.
 * Dragging the logo right past a third of the width answers, left refuses, up switches to a text
 * reply and down shares; a shorter drag springs back.
 */
public class SmoothLayout extends FrameLayout {

    private final ImageView logo;
    private final GenericDraweeView guide;
    private CallOperateListener listener;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SmoothLayout(Context context) {
        this(context, null);
    }

    public SmoothLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        guide = new GenericDraweeView(context, new GenericDraweeHierarchyBuilder(getResources()).build());
        addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (80 * density), Gravity.CENTER));
        logo = new ImageView(context);
        addView(logo, new LayoutParams((int) (64 * density), (int) (64 * density), Gravity.CENTER));
    }

    public void setOnCallOperateListener(CallOperateListener listener) {
        this.listener = listener;
    }

    public ImageView getLogo() {
        return logo;
    }

    public DraweeView getGuide() {
        return guide;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    logo.setTranslationX(event.getX() - downX);
                    logo.setTranslationY(event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release(event.getX() - downX, event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                springBack();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void release(float dx, float dy) {
        springBack();
        if (listener == null || (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop)) {
            return;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            if (Math.abs(dx) < getWidth() / 3f) {
                return;
            }
            if (dx > 0) {
                listener.onCallAccept();
            } else {
                listener.onCallRefuse();
            }
        } else {
            if (Math.abs(dy) < logo.getHeight()) {
                return;
            }
            if (dy < 0) {
                listener.onSwitchToText();
            } else {
                listener.onSharing();
            }
        }
    }

    private void springBack() {
        logo.animate().translationX(0).translationY(0).setDuration(150).start();
    }

    public interface CallOperateListener {
        void onCallAccept();

        void onCallRefuse();

        void onSwitchToText();

        void onSharing();
    }
}
