/*
 * An invisible drawable used only to observe level changes. It draws nothing and passes each new
 * level to a ProgressListener, if one was given.
 */
package com.fenravel.commonmodule.image.pipeline;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenravel.commonmodule.image.request.ProgressListener;

public class ProgressDrawable extends Drawable {

    private ProgressListener listener;

    public ProgressDrawable(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

    }

    /**
     * 把level变化转发给监听器
     */
    @Override
    protected boolean onLevelChange(int level) {
        if (this.listener != null) {
            this.listener.onProgress(level);
        }
        // Returning true reports that the level change altered the drawable's appearance, which
        // lets Android invalidate it.
        return true;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Zero is the value of PixelFormat.UNKNOWN.
        return 0;
    }

}
