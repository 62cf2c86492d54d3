package com.daldevik.player.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TextureView 渲染: SurfaceTexture 可用时通知回调, 画面按视频比例居中适配.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private final CopyOnWriteArrayList<RenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private SurfaceTexture surfaceTexture;
    private int surfaceWidth;
    private int surfaceHeight;
    private int videoWidth;
    private int videoHeight;
    private int displayWidth;
    private int displayHeight;
    private boolean exchangeWidthAndHeight;
    private int canvasType;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        // 放入 FrameLayout 时居中显示
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 当前 Surface 的持有者; SurfaceTexture 未就绪时绑定会清空播放器的输出.
     */
    public RenderSurface getSurfaceHolder() {
        return new TextureSurface(this, surfaceTexture);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            post(this::requestLayout);
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
        post(this::requestLayout);
    }

    @Override
    public void setShouldExchangeWidthAndHeight(boolean exchange) {
        this.exchangeWidthAndHeight = exchange;
    }

    @Override
    public void setCanvasType(int canvasType) {
        this.canvasType = canvasType;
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
        if (surfaceTexture != null) {
            RenderSurface surface = getSurfaceHolder();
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
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        RenderSurface holder = getSurfaceHolder();
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceCreated(holder, 0, width);
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        surfaceWidth = width;
        surfaceHeight = height;
        RenderSurface holder = getSurfaceHolder();
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        RenderSurface holder = getSurfaceHolder();
        for (RenderCallback callback : callbacks) {
            callback.onSurfaceDestroyed(holder);
        }
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private static final class TextureSurface implements RenderSurface {
        private final TextureRenderView renderView;
        private final SurfaceTexture surfaceTexture;

        TextureSurface(TextureRenderView renderView, SurfaceTexture surfaceTexture) {
            this.renderView = renderView;
            this.surfaceTexture = surfaceTexture;
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return renderView;
        }

        @Override
        public void bindToMediaPlayer(MediaPlayerCore mp) {
            if (mp == null) {
                return;
            }
            mp.setSurface(surfaceTexture != null ? new Surface(surfaceTexture) : null);
        }
    }
}
