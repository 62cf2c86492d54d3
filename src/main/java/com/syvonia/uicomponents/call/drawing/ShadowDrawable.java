/*
 * Draws a filled rounded rectangle or circle with a blurred drop shadow, filled with one color or
 * a horizontal gradient. A Builder collects the shape, colors, corner radius and shadow settings,
 * with defaults. The static apply helpers build a drawable, switch the view to a software layer
 * and set the drawable as its background. setBounds must run before draw, because it computes the
 * inset rectangle that draw uses, and the shadow is painted first with the fill on top.
 */
package com.syvonia.uicomponents.call.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ShadowDrawable extends Drawable {
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;
    private Paint fillPaint;
    private Paint shadowPaint;
    private RectF bounds;
    private int shape;
    private int shadowRadius;
    private int cornerRadius;
    private int shadowDy;
    private int shadowDx;
    private int[] colors = null;

    /**
     * Stores the colors array by reference, so later edits to that array show up on the next draw.
     * The shadow paint is transparent and only carries the shadow layer, with DST_ATOP
     * compositing.
     */
    private ShadowDrawable(int shape, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        this.shape = shape;
        this.colors = colors;
        this.cornerRadius = cornerRadius;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(0);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setShadowLayer((float)shadowRadius, (float)shadowDx, (float)shadowDy, shadowColor);
        this.shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each side is inset by the shadow radius and shifted against the shadow offset, which
        // leaves room for the blur inside the bounds. Example: bounds 0,0,200,100 with radius 18,
        // dx 0 and dy 4 give 18,14,182,78. The shadow, offset by 4, covers 18 to 82 vertically,
        // and its 18 px blur reaches 0 to 100.
        this.bounds = new RectF((float)(left + this.shadowRadius - this.shadowDx), (float)(top + this.shadowRadius - this.shadowDy), (float)(right - this.shadowRadius - this.shadowDx), (float)(bottom - this.shadowRadius - this.shadowDy));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // A single color fills solid, while two or more make a gradient from the left edge to the
        // right edge at evenly spaced stops. An empty array reaches the gradient branch, which
        // LinearGradient rejects, so callers must pass at least one color.
        if (this.colors != null) {
            if (this.colors.length == 1) {
                this.fillPaint.setColor(this.colors[0]);
            } else {
                // A new shader is created on every draw from the current bounds.
                this.fillPaint.setShader(new LinearGradient(this.bounds.left, this.bounds.height() / 2.0F, this.bounds.right, this.bounds.height() / 2.0F, this.colors, null, Shader.TileMode.CLAMP));
            }
        }

        // Shape 1 is SHAPE_RECT. Any other value, not only SHAPE_OVAL, draws a circle whose
        // diameter is the shorter side of the inset rectangle.
        if (this.shape == 1) {
            canvas.drawRoundRect(this.bounds, (float)this.cornerRadius, (float)this.cornerRadius, this.shadowPaint);
            canvas.drawRoundRect(this.bounds, (float)this.cornerRadius, (float)this.cornerRadius, this.fillPaint);
        } else {
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0F, this.shadowPaint);
            canvas.drawCircle(this.bounds.centerX(), this.bounds.centerY(), Math.min(this.bounds.width(), this.bounds.height()) / 2.0F, this.fillPaint);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, and the color filter below, are applied to the shadow paint only; the fill paint
        // is left unchanged.
        this.shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the shadow and the rounded corners leave partly
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    public static void applyBackground(View view, Drawable drawable) {
        // Older Android versions do not draw paint shadow layers on shapes in a
        // hardware-accelerated canvas, so the view is switched to a software layer first.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyCornerShadow(View view, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        // No fill color is set, so the builder's single default color 0 leaves the fill
        // transparent and only the shadow shows.
        ShadowDrawable.Builder builder = (new ShadowDrawable.Builder()).setCornerRadius(cornerRadius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowDx(shadowDx).setShadowDy(shadowDy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShapeShadow(View view, int color, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        // Uses the builder's default shape 1, a rounded rectangle, with one solid fill color.
        ShadowDrawable.Builder builder = (new ShadowDrawable.Builder()).setColor(color).setCornerRadius(cornerRadius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowDx(shadowDx).setShadowDy(shadowDy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyShapeShadow(View view, int shape, int color, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        ShadowDrawable.Builder builder = (new ShadowDrawable.Builder()).setShape(shape).setColor(color).setCornerRadius(cornerRadius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowDx(shadowDx).setShadowDy(shadowDy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        ViewCompat.setBackground(view, drawable);
    }

    public static void applyGradientShadow(View view, int[] colors, int cornerRadius, int shadowColor, int shadowRadius, int shadowDx, int shadowDy) {
        ShadowDrawable.Builder builder = (new ShadowDrawable.Builder()).setColors(colors).setCornerRadius(cornerRadius).setShadowColor(shadowColor).setShadowRadius(shadowRadius).setShadowDx(shadowDx).setShadowDy(shadowDy);
        ShadowDrawable drawable = builder.build();
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, (Paint)null);
        ViewCompat.setBackground(view, drawable);
    }

    public static class Builder {
        private int shadowDx = 0;
        private int shadowDy = 0;
        private int shape = 1;
        private int cornerRadius = 12;
        private int shadowColor;
        private int shadowRadius;
        private int[] colors;

        public Builder() {
            // ARGB hex: alpha 0x4d, about 30 percent, over black.
            this.shadowColor = Color.parseColor("#4d000000");
            this.shadowRadius = 18;
            this.shadowDx = 0;
            this.shadowDy = 0;
            // A one-element array lets setColor write a single fill color into it; 0 is fully
            // transparent.
            this.colors = new int[1];
            this.colors[0] = 0;
        }

        public ShadowDrawable.Builder setShape(int shape) {
            this.shape = shape;
            return this;
        }

        public ShadowDrawable.Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ShadowDrawable.Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public ShadowDrawable.Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public ShadowDrawable.Builder setShadowDx(int shadowDx) {
            this.shadowDx = shadowDx;
            return this;
        }

        public ShadowDrawable.Builder setShadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        public ShadowDrawable.Builder setColor(int color) {
            // Writes into the current array, so after setColors this overwrites the first entry of
            // the caller's array and keeps the rest as a gradient.
            this.colors[0] = color;
            return this;
        }

        public ShadowDrawable.Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        public ShadowDrawable build() {
            return new ShadowDrawable(this.shape, this.colors, this.cornerRadius, this.shadowColor, this.shadowRadius, this.shadowDx, this.shadowDy);
        }
    }
}
