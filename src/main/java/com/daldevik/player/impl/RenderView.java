package com.daldevik.player.impl;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 渲染视图: 提供显示画面的 View, 并在 Surface 创建/变化/销毁时通知回调.
 */
public interface RenderView {

    View getView();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setShouldExchangeWidthAndHeight(boolean exchange);

    void setCanvasType(int canvasType);

    void setDisplaySize(int width, int height, boolean shouldExchange);

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    interface RenderSurface {
        @NonNull
        RenderView getRenderView();

        void bindToMediaPlayer(MediaPlayerCore mp);
    }

    interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderSurface surface, int format, int width);

        void onSurfaceChanged(@NonNull RenderSurface surface, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderSurface surface);
    }
}
