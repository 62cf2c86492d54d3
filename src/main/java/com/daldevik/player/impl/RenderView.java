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

    /**
     * 保持视频比例, 放入可用区域: 返回 {宽, 高}. displayWidth/displayHeight 大于 0 时为给定的显示尺寸.
     */
    static int[] measure(int videoWidth, int videoHeight, boolean exchange, int displayWidth,
                         int displayHeight, int widthMeasureSpec, int heightMeasureSpec) {
        int vw = exchange ? videoHeight : videoWidth;
        int vh = exchange ? videoWidth : videoHeight;
        int width = displayWidth > 0 ? displayWidth : View.getDefaultSize(vw, widthMeasureSpec);
        int height = displayHeight > 0 ? displayHeight : View.getDefaultSize(vh, heightMeasureSpec);
        if (vw > 0 && vh > 0 && width > 0 && height > 0) {
            if ((long) vw * height > (long) width * vh) {
                height = (int) ((long) width * vh / vw);
            } else {
                width = (int) ((long) height * vw / vh);
            }
        }
        return new int[]{width, height};
    }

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
