package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ImageDecoder;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RawRes;

import java.io.IOException;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder
 * cannot load on this JVM. It decodes with the platform: an animated drawable from ImageDecoder
 * where the platform has it, else the first frame through BitmapFactory.
 */
public class GifDrawable extends Drawable implements Animatable {

    private Drawable frame;
    private boolean recycled;

    public GifDrawable(Resources res, @RawRes int id) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                frame = ImageDecoder.decodeDrawable(ImageDecoder.createSource(res, id));
            } catch (IOException | RuntimeException e) {
                frame = null;
            }
        }
        if (frame == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(res, id);
            if (bitmap == null) {
                throw new IOException("cannot decode GIF resource " + id);
            }
            frame = new BitmapDrawable(res, bitmap);
        }
        frame.setCallback(new Callback() {
            @Override
            public void invalidateDrawable(Drawable who) {
                invalidateSelf();
            }

            @Override
            public void scheduleDrawable(Drawable who, Runnable what, long when) {
                scheduleSelf(what, when);
            }

            @Override
            public void unscheduleDrawable(Drawable who, Runnable what) {
                unscheduleSelf(what);
            }
        });
        start();
    }

    /**
     * How many times the animation plays; 0 means forever.
     */
    public void setLoopCount(int loopCount) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && frame instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) frame).setRepeatCount(
                    loopCount == 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        stop();
        if (frame instanceof BitmapDrawable) {
            ((BitmapDrawable) frame).getBitmap().recycle();
        }
        recycled = true;
    }

    @Override
    public void start() {
        if (frame instanceof Animatable) {
            ((Animatable) frame).start();
        }
    }

    @Override
    public void stop() {
        if (frame instanceof Animatable) {
            ((Animatable) frame).stop();
        }
    }

    @Override
    public boolean isRunning() {
        return frame instanceof Animatable && ((Animatable) frame).isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!recycled) {
            frame.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frame.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frame.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frame.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
