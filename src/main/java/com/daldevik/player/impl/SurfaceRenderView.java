package com.daldevik.player.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SurfaceView 渲染: SurfaceHolder 的生命周期转给回调, 画面按视频比例居中适配.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private SurfaceHolder surfaceHolder;
    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    private int displayHeight;
    private boolean exchangeWidthAndHeight;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
        // 放入 FrameLayout 时居中显示
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            getHolder().setFixedSize(videoWidth, videoHeight);
            post(this::requestLayout);
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        // SurfaceView 不支持旋转
    }

    @Override
    public void setShouldExchangeWidthAndHeight(boolean exchange) {
        this.exchangeWidthAndHeight = exchange;
    }

    @Override
    public void setCanvasType(int canvasType) {
    }

    @Override
    public void setDisplaySize(int width, int height, boolean shouldExchange) {
        this.displayWidth = width;
        this.displayHeight = height;
        this.exchangeWidthAndHeight = shouldExchange;
        post(this::requestLayout);
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        callbacks.add(callback);
        if (surfaceHolder != null) {
            RenderSurface surface = new HolderSurface(this, surfaceHolder);
            callback.onSurfaceCreated(surface, 0, surfaceWidth);
            callback.onSurfaceChanged(surface, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void removeRenderCallback(@NonNull RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = RenderView.measure(videoWidth, videoHeight, exchangeWidthAndHeight, displayWidth,
                displayHeight, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        RenderSurface surface = new HolderSurface(this, holder);
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceCreated(surface, 0, surfaceWidth);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        surfaceWidth = width;
        surfaceHeight = height;
        RenderSurface surface = new HolderSurface(this, holder);
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(surface, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        RenderSurface surface = new HolderSurface(this, holder);
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(surface);
        }
        surfaceHolder = null;
    }

    private static final class HolderSurface implements RenderSurface {
        private final SurfaceRenderView renderView;
        private final SurfaceHolder holder;

        HolderSurface(SurfaceRenderView renderView, SurfaceHolder holder) {
            this.renderView = renderView;
            this.holder = holder;
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return renderView;
        }

        @Override
        public void bindToMediaPlayer(MediaPlayerCore mp) {
            if (mp != null) {
                mp.setDisplay(holder);
            }
        }
    }
}
